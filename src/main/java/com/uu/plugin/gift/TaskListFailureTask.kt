/*
 * Handles a failed task list request by logging the error and passing it, still nullable, to an
 * optional gift list callback.
 */
package com.uu.plugin.gift

import com.uu.plugin.account.callback.GiftListCallback
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.DevLogUtils

internal class TaskListFailureTask(private val callback: GiftListCallback?) {

    fun onFailure(error: HttpException?) {
        DevLogUtils.logHttpError("红包任务获取任务列表失败", error)
        callback?.onGiftListError(error)
    }
}
