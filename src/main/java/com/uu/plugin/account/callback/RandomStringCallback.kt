package com.uu.plugin.account.callback

import com.uu.plugin.entity.RandZHStrignEntity

/**
 * Only success carries data. onRandomStringFailed is called when the request fails.
 */
interface RandomStringCallback {
    fun onRandomStringSuccess(entity: RandZHStrignEntity?)
    fun onRandomStringFailed()
}
