/*
 * Delivers a GiftListEntity on success; failures arrive through onGiftListFailure, not onFailure.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.entity.GiftListEntity;
import com.uu.plugin.http.model.ApiException;

public interface GiftListCallback {

    void onSuccess(GiftListEntity result);

    void onGiftListFailure(ApiException error);
}
