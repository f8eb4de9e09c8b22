/*
 * Keeps login state in four SharedPreferences stores through SpUtils. UUSpName holds the session
 * account id, username, password and token. UUForeverSpName holds a username, a password and a
 * JSON login history. DeveloperSpName holds behaviour flags, and UUIDInfo holds an OAID.
 * saveLoginUser is the main entry: it wipes the session store, writes the new values, then moves
 * the account to the front of the history. Every history change repeats one cycle: loginHistory
 * decodes a fresh list, the caller edits it, and the whole list is re-encoded and written back.
 */
package com.uu.plugin.utils.sp

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.uu.plugin.bean.LoginHistoryBean
import com.uu.plugin.entity.LoginUserInfoEntity

object LoginInfoUtils {

    /**
     * TypeToken subclass that keeps the List<LoginHistoryBean> element type at runtime, so Gson
     * builds LoginHistoryBean objects rather than generic maps when loginHistory decodes.
     */
    private class LoginHistoryType : TypeToken<List<LoginHistoryBean>>()

    /**
     * 保存帐号、密码到本地账号历史
     *
     * @userid 用户id
     * @username 帐号
     * @password 密码
     */
    private fun saveLoginHistory(userid: String, username: String?, password: String?) {
        /**
         * All three values must be non-empty, otherwise the history is left untouched.
         */
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return
        }
        val accountInfo = LoginHistoryBean()
        accountInfo.username = username
        accountInfo.password = password
        accountInfo.userid = userid
        val historyList = loginHistory
        /**
         * Entries are matched by userid, so saving the same account again replaces its older
         * record instead of adding a duplicate; the break stops iteration immediately after the
         * removal.
         */
        for (historyItem in historyList) {
            if (userid == historyItem.userid) {
                //移除已存在的帐号记录
                historyList.remove(historyItem)
                break
            }
        }
        //添加账户信息
        historyList.add(0, accountInfo)
        //达到上限四个删除最早一个
        if (historyList.size > 4) {
            // The newest entry sits at index 0, so trimming index 4 drops the oldest. With A,B,C,D
            // stored, saving a new E gives E,A,B,C,D and D is removed; saving C again gives
            // C,A,B,D and nothing is trimmed.
            historyList.removeAt(4)
        }
        //保存信息到永久存储
        val json = Gson().toJson(historyList)
        /**
         * The history is written to the forever store, so clearSp leaves it in place.
         */
        SpUtils.getInstance("UUForeverSpName").putString("LoginHistory", json)
    }

    /**
     * 清除帐号、密码本地缓存
     */
    fun clearSp() {
        // Only the session store is wiped; forever-store values, developer flags and the OAID
        // remain.
        SpUtils.getInstance("UUSpName").clear()
    }

    /**
     * 保存登录用户信息
     *
     * @param account 用户信息
     */
    fun saveLoginUser(account: LoginUserInfoEntity) {
        // Clearing first ensures that no session key left by a previous account survives next to
        // the new values.
        clearSp()
        SpUtils.getInstance("UUSpName").putString("AccountId", account.user_id)
        savePassword(account.password)
        SpUtils.getInstance("UUSpName").putString("Username", account.username)
        // The username and password are also copied to the forever store, where getForeverUsername
        // and getForeverPassword can still read them after clearSp.
        SpUtils.getInstance("UUForeverSpName").putString("Password", account.password)
        SpUtils.getInstance("UUForeverSpName").putString("Username", account.username)
        SpUtils.getInstance("UUSpName").putString("Token", account.token)
        // Throws NullPointerException if user_id is null, by which point the session and forever
        // values above are already written.
        LoginInfoUtils.saveLoginHistory(account.user_id!!, account.username, account.password)
    }

    /**
     * 缓存密码
     *
     * @password 密码
     */
    fun savePassword(password: String?) {
        SpUtils.getInstance("UUSpName").putString("Password", password)
    }

    /**
     * 更新历史本地缓存密码
     *
     * @password 密码
     */
    fun updatePassword(userid: String?, password: String?) {
        // A userid that is not in the history leaves the list unchanged, but the list is still
        // re-encoded and written back.
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(password)) {
            return
        }
        val historyList = loginHistory
        for (historyItem in historyList) {
            if (userid == historyItem.userid) {
                historyItem.password = password
                break
            }
        }
        //保存信息到永久存储
        val json = Gson().toJson(historyList)
        SpUtils.getInstance("UUForeverSpName").putString("LoginHistory", json)
    }

    fun setShowUserAgreementTipsDialog(boolean: Boolean) {
        SpUtils.getInstance("DeveloperSpName").putBoolean("IsShowUserAgreementTipsDialog", boolean)
    }

    fun getAccountId(): String {
        // The empty-string default means a missing key yields "" rather than null, so the !! does
        // not throw for an absent value.
        return SpUtils.getInstance("UUSpName").getString("AccountId", "")!!
    }

    fun saveForeverPassword(password: String?) {
        SpUtils.getInstance("UUForeverSpName").putString("Password", password)
    }

    fun setFirstLogin(boolean: Boolean) {
        SpUtils.getInstance("DeveloperSpName").putBoolean("IsFirstLogin", boolean)
    }

    fun getUsername(): String {
        return SpUtils.getInstance("UUSpName").getString("Username", "")!!
    }

    fun saveOaid(oaid: String) {
        SpUtils.getInstance("UUIDInfo").putString("OAID", oaid)
    }

    fun setCodeLoginAction(boolean: Boolean) {
        SpUtils.getInstance("DeveloperSpName").putBoolean("IsCodeLoginAction", boolean)
    }

    fun getPassword(): String {
        return SpUtils.getInstance("UUSpName").getString("Password", "")!!
    }

    /**
     * 删除本地账号历史中的帐号
     *
     * @username 帐号
     */
    fun removeLoginHistory(username: String) {
        if (TextUtils.isEmpty(username)) {
            return
        }
        val historyList = loginHistory
        for (historyItem in historyList) {
            // Matches on username rather than userid and removes only the first matching entry.
            if (username == historyItem.username) {
                //移除已存在的帐号记录
                historyList.remove(historyItem)
                break
            }
        }
        //保存信息到永久存储
        val json = Gson().toJson(historyList)
        SpUtils.getInstance("UUForeverSpName").putString("LoginHistory", json)
    }

    fun setAccountRegisterAction(boolean: Boolean) {
        SpUtils.getInstance("DeveloperSpName").putBoolean("IsAccountRegisterAction", boolean)
    }

    fun getForeverUsername(): String {
        return SpUtils.getInstance("UUForeverSpName").getString("Username", "")!!
    }

    fun setDeveloperOpenLog(boolean: Boolean) {
        SpUtils.getInstance("DeveloperSpName").putBoolean("DeveloperOpenLog", boolean)
    }

    fun getForeverPassword(): String {
        return SpUtils.getInstance("UUForeverSpName").getString("Password", "")!!
    }

    fun isShowUserAgreementTipsDialog(): Boolean {
        // This flag and the three below default to true, so each reads as set until false is
        // stored.
        return SpUtils.getInstance("DeveloperSpName").getBoolean("IsShowUserAgreementTipsDialog", true)
    }

    fun isFirstLogin(): Boolean {
        return SpUtils.getInstance("DeveloperSpName").getBoolean("IsFirstLogin", true)
    }

    fun isCodeLoginAction(): Boolean {
        return SpUtils.getInstance("DeveloperSpName").getBoolean("IsCodeLoginAction", true)
    }

    fun isAccountRegisterAction(): Boolean {
        return SpUtils.getInstance("DeveloperSpName").getBoolean("IsAccountRegisterAction", true)
    }

    fun getOaid(): String {
        return SpUtils.getInstance("UUIDInfo").getString("OAID", "")!!
    }

    fun getToken(): String {
        return SpUtils.getInstance("UUSpName").getString("Token", "")!!
    }

    fun isDeveloperOpenLog(): Boolean {
        // Logging defaults to off, unlike the other developer flags.
        return SpUtils.getInstance("DeveloperSpName").getBoolean("DeveloperOpenLog", false)
    }

    /**
     * 获取历史账号信息
     */
    val loginHistory: MutableList<LoginHistoryBean>
        get() {
            // With no default given, an unsaved history reads as an empty string.
            val historyStr = SpUtils.getInstance("UUForeverSpName").getString("LoginHistory")
            val type = LoginHistoryType().type
            val loginHistory = Gson().fromJson<MutableList<LoginHistoryBean>>(historyStr, type)
            // Gson returns null for empty input, so a missing history becomes a new empty list.
            // Each call returns a fresh list, so callers must write it back for their edits to
            // persist.
            return loginHistory ?: mutableListOf()
        }
}
