/*
 * A thin wrapper that returns utilcode's MD5 digest as hex text.
 */
package com.uu.plugin.utils

import com.blankj.utilcode.util.EncryptUtils

/**
 * The request sign: MD5 of the signed parameter string (TextFormatter.toSignedParams).
 */
object Md5Utils {
    fun encode(text: String?): String = EncryptUtils.encryptMD5ToString(text)
}
