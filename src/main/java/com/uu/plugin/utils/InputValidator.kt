/*
 * Checks login, account, phone and verification-code input by length and prefix, and compares
 * entries with the logged-in user from LoginManager. Each method returns true when the input is
 * valid. On failure, if showError is set, it shows a toast with a hint. No other state changes.
 */
package com.uu.plugin.utils

import android.text.TextUtils
import com.uu.plugin.manager.LoginManager

object InputValidator {
    /**
     * 验证密码
     */
    fun isValidPassword(psd: String, showError: Boolean): Boolean {
        val isValid: Boolean
        val error: String
        // Accepts 8 to 16 characters inclusive. The content itself is not checked, so any
        // 8-character string passes.
        if (TextUtils.isEmpty(psd) || psd.length < 8 || psd.length > 16) {
            isValid = false
            error = "请正确输入密码，长度为8～16位"
        } else {
            isValid = true
            error = ""
        }
        if (!isValid && showError) ToastUtils.showToast(error)
        return isValid
    }

    /**
     * 验证用户名或手机号
     */
    fun isValidLoginName(input: String, showError: Boolean): Boolean {
        val isValid: Boolean
        val error: String
        // Only length is checked, using the same 8 to 16 rule as passwords, so an 11-character
        // phone number passes.
        if (TextUtils.isEmpty(input) || input.length < 8 || input.length > 16) {
            isValid = false
            error = "请输入8～16位字母和数字组合的账号，或者正确的手机号码"
        } else {
            isValid = true
            error = ""
        }
        if (!isValid && showError) ToastUtils.showToast(error)
        return isValid
    }

    /**
     * 验证账号
     */
    fun isValidAccount(input: String, showError: Boolean): Boolean {
        val isValid: Boolean
        val error: String
        // Same length-only rule: "abc12345" (8 characters) passes and "abc1234" (7) fails.
        if (TextUtils.isEmpty(input) || input.length < 8 || input.length > 16) {
            isValid = false
            error = "账号必须为8～16位字母和数字的组合"
        } else {
            isValid = true
            error = ""
        }
        if (!isValid && showError) ToastUtils.showToast(error)
        return isValid
    }

    /**
     * 验证手机号
     */
    fun isValidPhone(input: String, showError: Boolean): Boolean {
        val isValid: Boolean
        val error: String
        // Requires exactly 11 characters beginning with "1". The remaining characters are not
        // checked for digits.
        if (TextUtils.isEmpty(input) || input.length != 11 || !input.startsWith("1")) {
            isValid = false
            error = "请正确输入手机号"
        } else {
            isValid = true
            error = ""
        }
        if (!isValid && showError) ToastUtils.showToast(error)
        return isValid
    }

    /**
     * 验证验证码
     */
    fun isValidCode(input: String, showError: Boolean): Boolean {
        val isValid: Boolean
        val error: String
        // Requires exactly 4 characters of any kind.
        if (TextUtils.isEmpty(input) || input.length != 4) {
            isValid = false
            error = "请正确输入验证码，长度为4位"
        } else {
            isValid = true
            error = ""
        }
        if (!isValid && showError) ToastUtils.showToast(error)
        return isValid
    }

    /**
     * 判断账号不能为当前账号
     */
    fun isNotCurrentAccount(account: String, showError: Boolean): Boolean {
        val isNotCurrentAccount: Boolean
        val error: String
        // Exact, case-sensitive comparison with the current user's username.
        if (account == LoginManager.instance.currentUser.username) {
            isNotCurrentAccount = false
            error = "此账号正在当前设备登录中，请勿重复登录！"
        } else {
            isNotCurrentAccount = true
            error = ""
        }
        if (!isNotCurrentAccount && showError) ToastUtils.showToast(error)
        return isNotCurrentAccount
    }

    /**
     * 判断手机号不能为当前手机号
     */
    fun isNotCurrentPhone(phone: String, showError: Boolean): Boolean {
        val isNotCurrentPhone: Boolean
        val error: String
        // Compared with the current user's phone. The toast text is the same one
        // isNotCurrentAccount shows.
        if (phone == LoginManager.instance.currentUser.phone) {
            isNotCurrentPhone = false
            error = "此账号正在当前设备登录中，请勿重复登录！"
        } else {
            isNotCurrentPhone = true
            error = ""
        }
        if (!isNotCurrentPhone && showError) ToastUtils.showToast(error)
        return isNotCurrentPhone
    }
}
