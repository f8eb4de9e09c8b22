package com.uu.plugin.account.callback

import com.uu.plugin.entity.SysInitEntity
import com.uu.plugin.http.error.HttpException

/**
 * The init entity on success may be null.
 */
interface SysInitCallback {
    fun onSysInitSuccess(entity: SysInitEntity?)
    fun onSysInitError(error: HttpException?)
}
