package com.uu.plugin.account.callback

import com.uu.plugin.entity.RandZHStrignEntity

/**
 * Only success carries data. initCommonViews is a separate hook.
 */
interface RandomStringCallback {
    fun onRandomStringSuccess(entity: RandZHStrignEntity?)
    fun initCommonViews()
}
