/*
 * Receives the outcome of creating an order; the success entity may be null.
 */
package com.uu.plugin.account.callback

import com.uu.plugin.entity.CreateOrderEntity
import com.uu.plugin.http.error.HttpException

interface CreateOrderCallback {
    fun onCreateOrderSuccess(entity: CreateOrderEntity?)
    fun onCreateOrderError(error: HttpException?)
}
