package com.uu.plugin.account.callback

import com.uu.plugin.entity.ActiveEntity
import com.uu.plugin.http.error.HttpException

/**
 * The success list may be null or empty.
 */
interface ActiveListCallback {
    fun onActiveListSuccess(list: MutableList<ActiveEntity>?)
    fun onActiveListError(error: HttpException?)
}
