package com.uu.plugin.account.callback

import com.uu.plugin.entity.SendCodeEntity

interface SendCodeCallback {
    fun onSendCodeSuccess(entity: SendCodeEntity?)
    /**
     * Returns nullable Unit, so an implementation may return null here.
     */
    fun onSendCodeFinished(): Unit?
}
