/*
 * Receives the under-age game time; both the success entity and the error may be null.
 */
package com.uu.plugin.account.callback

import com.uu.plugin.entity.GetUnderAgeGameTimeEntity
import com.uu.plugin.http.error.HttpException

interface UnderAgeTimeCallback {
    fun onGameTimeSuccess(entity: GetUnderAgeGameTimeEntity?)
    fun onGameTimeError(error: HttpException?)
}
