/*
 * Success may carry a null entity; onSendCodeFinished passes no error.
 */
package com.uu.plugin.account.callback

import com.uu.plugin.entity.SendCodeEntity

interface SendCodeCallback {
    fun onSendCodeSuccess(entity: SendCodeEntity?)
    fun onSendCodeFinished()
}
