/*
 * Delivers a GiftRoleInfoEntity on success; failures arrive through onRoleInfoFailure, which is
 * distinct from GiftListCallback's failure method.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.entity.GiftRoleInfoEntity;
import com.uu.plugin.http.model.ApiException;

public interface GiftRoleInfoCallback {

    void onSuccess(GiftRoleInfoEntity result);

    void onRoleInfoFailure(ApiException error);
}
