package com.uu.plugin.account.callback

import com.uu.plugin.entity.ActiveEntity
import com.uu.plugin.http.error.HttpException

/**
 * The success list is non-null but may be empty.
 */
interface ActiveListCallback {
    fun onActiveListSuccess(list: List<ActiveEntity>)
    fun onActiveListError(error: HttpException)
}
