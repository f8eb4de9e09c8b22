/*
 * Result listener for order creation: onSuccess gets the CreateOrderEntity, and onFailure gets an
 * ApiException.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.entity.CreateOrderEntity;
import com.uu.plugin.http.model.ApiException;

public interface CreateOrderCallback {
    void onSuccess(CreateOrderEntity createOrderEntity);

    void onFailure(ApiException error);
}
