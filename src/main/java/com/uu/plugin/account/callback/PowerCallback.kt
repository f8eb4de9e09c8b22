package com.uu.plugin.account.callback

import com.uu.plugin.entity.PowerEntity
import com.uu.plugin.http.error.HttpException

/**
 * The success entity may be null, as in the login callbacks.
 */
interface PowerCallback {
    fun onPowerSuccess(entity: PowerEntity?)
    fun onPowerError(error: HttpException?)
}
