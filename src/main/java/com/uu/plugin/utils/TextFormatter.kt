/*
 * Holds string helpers: a sorted key=value string ending in the game's UUSign, blanking of null
 * text, phone masking and an http prefix check.
 */
package com.uu.plugin.utils

import android.text.TextUtils
import com.uu.plugin.config.AppConfig
import java.util.ArrayList
import java.util.HashMap

/**
 * 文本格式工具类
 */
object TextFormatter {

    /**
     * Reads every declared field by reflection, sorts the names and joins them as key=value&
     * before appending UUSign. For example, fields b="2" and a="1" give "a=1&b=2&" plus the sign.
     * Fields that are non-String or null become empty values, and a null object yields just the
     * sign. gameConfig must be set, or this throws.
     */
    fun toSignedParams(o: Any?): String {
        var parameterString = ""
        if (o != null) {
            val properties = ArrayList<String>()
            val fields = o.javaClass.declaredFields
            val map = HashMap<String, String>()
            for (field in fields) {
                field.isAccessible = true
                val name = field.name
                properties.add(name)
                try {
                    map[field.name] = field.get(o) as String
                } catch (e: Exception) {
                    map[field.name] = ""
                }
            }
            properties.sort()
            for (key in properties) {
                var value = map[key]
                if (TextUtils.isEmpty(value)) {
                    value = ""
                    map[key] = value ?: ""
                }
                parameterString += "$key=$value&"
            }
        }
        parameterString = parameterString + AppConfig.gameConfig!!.UUSign
        return parameterString
    }

    fun emptyIfNull(value: String?): String {
        // The literal text "null" is treated like an empty value.
        return if (TextUtils.isEmpty(value)) "" else if ("null" == value) "" else value ?: ""
    }

    /**
     * 手机号打马赛克
     * @param phone 手机号
     */
    fun maskPhone(phone: String?): String {
        val stringBuffer = StringBuffer()
        // Needs a non-null input. For 11 or more characters it keeps the first 3 characters and
        // characters 7 to 10, so 13812345678 becomes 138****5678.
        return if (phone!!.length > 10) {
            stringBuffer.append(phone.substring(0, 3)).append(phone.substring(3, 7).replace(phone.substring(3, 7), "****")).append(phone.substring(7, 11)).toString()
        } else ""
    }

    /** 判断链接是否合理的
     * @param url 链接
     * @return 是否URL
     */
    fun isHttpUrl(url: String?) : Boolean {
        return if (TextUtils.isEmpty(url)) {
            false
        } else {
            // Only the prefix is checked, so "https" links pass as well.
            url!!.startsWith("http")
        }
    }
}
