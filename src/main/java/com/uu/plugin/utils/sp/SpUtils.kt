/*
 * Wraps Android SharedPreferences with one cached instance per file name. Callers such as
 * LoginInfoUtils reach a store by name through getInstance and then read or write typed values.
 * Each instance opens its file in private mode from the application context on first use, and
 * every write is queued with apply rather than committed synchronously.
 */
package com.uu.plugin.utils.sp

import android.content.Context
import android.content.SharedPreferences
import com.uu.plugin.utils.AppContextProvider

/**
 * @description shared_prefs的读写工具类
 */
class SpUtils private constructor(spName: String) {

    /**
     * Requires AppContextProvider to return a context before the first getInstance for a name; a
     * null context throws NullPointerException.
     */
    private val prefs: SharedPreferences = AppContextProvider.getContext()!!
        .getSharedPreferences(spName, Context.MODE_PRIVATE)

    /**
     * 存储int值
     */
    fun putInt(key: String?, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    /**
     * 存储String值
     */
    fun putString(key: String?, value: String?) {
        // In SharedPreferences, putting a null string removes the key, so a later getString
        // returns the caller's default.
        prefs.edit().putString(key, value).apply()
    }

    /**
     * 存储boolean值
     */
    fun putBoolean(key: String?, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /**
     * 清除全部值
     */
    fun clear() {
        prefs.edit().clear().apply()
    }

    /**
     * 取出Int值
     */
    fun getInt(key: String?, defaultValue: Int): Int {
        return prefs.getInt(key, defaultValue)
    }

    /**
     * 取出String值
     */
    fun getString(key: String?): String? {
        // Defaults to an empty string, not null.
        return getString(key, "")
    }

    fun getString(key: String?, defaultValue: String?): String? {
        return prefs.getString(key, defaultValue)
    }

    /**
     * 取出boolean值
     */
    fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    companion object {

        /**
         * Cache keyed by the resolved file name. Entries are never removed, so each name keeps one
         * instance for the life of the process.
         */
        private val instances: MutableMap<String, SpUtils> = HashMap()

        /**
         * 获取单例方法
         *
         * @param name sharedPreferences名称
         * @return SharedPreferences工具类单例
         */
        fun getInstance(name: String): SpUtils {
            var spName = name
            // A blank name such as "" or "  " falls back to the "uuSpUtils" file, so all blank
            // names share one instance.
            if (isBlank(spName)) {
                spName = "uuSpUtils"
            }
            var uuSpUtils = instances[spName]
            if (uuSpUtils == null) {
                uuSpUtils = SpUtils(spName)
                instances[spName] = uuSpUtils
            }
            return uuSpUtils
        }

        /**
         * 判断str为null或全空格
         *
         * @param str 待判断字符串
         * @return `true`: 是<br></br>`false`: 不是
         */
        private fun isBlank(str: String?): Boolean {
            // Checks each character with Character.isWhitespace: " \t" counts as blank, while " a"
            // returns false at index 1.
            if (str == null) return true
            val len = str.length
            for (i in 0 until len) {
                if (!Character.isWhitespace(str[i])) {
                    return false
                }
            }
            return true
        }
    }
}
