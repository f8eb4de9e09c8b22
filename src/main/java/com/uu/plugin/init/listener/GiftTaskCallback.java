/*
 * Result listener: onSuccess takes a GiftTaskEntity, and onFailure takes an ApiException.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.entity.GiftTaskEntity;
import com.uu.plugin.http.model.ApiException;

public interface GiftTaskCallback {

    void onSuccess(GiftTaskEntity result);

    void onFailure(ApiException error);
}
