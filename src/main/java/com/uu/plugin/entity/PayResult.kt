/*
 * Copies the three known keys into fields and ignores any other key. A null map, or a map that
 * lacks a key, leaves that field null.
 */
package com.uu.plugin.entity

import android.text.TextUtils

/**
 * The map PayTask.payV2 returns, read by its keys resultStatus, result and memo.
 */
class PayResult(rawResult: Map<String?, String?>?) {
    private var resultStatus: String? = null
    private var result: String? = null
    private var memo: String? = null

    init {
        if (rawResult != null) {
            for (key in rawResult.keys) {
                // TextUtils.equals accepts null, so a null key matches none of the three names and
                // is skipped.
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult[key]
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult[key]
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult[key]
                }
            }
        }
    }

    fun getResultStatus(): String? = resultStatus

    fun getResult(): String? = result

    fun getMemo(): String? = memo
}
