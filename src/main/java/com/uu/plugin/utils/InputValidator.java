/*
 * Checks login form inputs by length and prefix rules, returning true when valid. Otherwise, if
 * showTip is set, it shows a hint through ToastHelper and returns false. The two isNotCurrent
 * checks instead compare the input with the logged-in user's info from LoginManager, so a match
 * counts as invalid.
 */
package com.uu.plugin.utils;

import android.text.TextUtils;

import com.uu.plugin.flow.LoginManager;

public class InputValidator {
    /*输入验证方法*/
    public static boolean isValidPassword(String password, boolean showTip) {
        // Only length is checked, counted in UTF-16 chars: a 7-char input fails, while 8 to 16
        // chars pass whatever they contain.
        if (!TextUtils.isEmpty(password) && password.length() >= 8 && password.length() <= 16) return true;
        if (showTip) ToastHelper.show("请正确输入密码，长度为8～16位");
        return false;
    }

    public static boolean isValidUsername(String username, boolean showTip) {
        if (!TextUtils.isEmpty(username) && username.length() >= 8 && username.length() <= 16) return true;
        if (showTip) ToastHelper.show("请输入8～16位字母和数字组合的账号，或者正确的手机号码");
        return false;
    }

    public static boolean isValidAccount(String account, boolean showTip) {
        if (!TextUtils.isEmpty(account) && account.length() >= 8 && account.length() <= 16) return true;
        if (showTip) ToastHelper.show("账号必须为8～16位字母和数字的组合");
        return false;
    }

    public static boolean isValidPhone(String phone, boolean showTip) {
        // For example, an 11-digit string starting with 1 passes; a 10-digit one or one starting
        // with 2 fails.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11 && phone.startsWith("1")) return true;
        if (showTip) ToastHelper.show("请正确输入手机号");
        return false;
    }

    public static boolean isValidCode(String code, boolean showTip) {
        if (!TextUtils.isEmpty(code) && code.length() == 4) return true;
        if (showTip) ToastHelper.show("请正确输入验证码，长度为4位");
        return false;
    }

    public static boolean isNotCurrentUsername(String username, boolean showTip) {
        // Precondition: username must be non-null, since equals is called on it directly.
        if (username.equals(LoginManager.getInstance().getUserInfoOrEmpty().getUsername())) {
            if (showTip) ToastHelper.show("此账号正在当前设备登录中，请勿重复登录！");
            return false;
        }
        return true;
    }

    public static boolean isNotCurrentPhone(String phone, boolean showTip) {
        if (phone.equals(LoginManager.getInstance().getUserInfoOrEmpty().getPhone())) {
            if (showTip) ToastHelper.show("此账号正在当前设备登录中，请勿重复登录！");
            return false;
        }
        return true;
    }
}
