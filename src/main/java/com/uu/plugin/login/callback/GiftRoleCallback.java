package com.uu.plugin.login.callback;

import com.uu.plugin.entity.GiftRoleInfoEntity;
import com.uu.plugin.http.error.HttpException;

/**
 * Receives the result of a gift role request: the loaded role info on success, or an HttpException on
 * failure.
 */
public interface GiftRoleCallback {
    void onGiftRoleLoaded(GiftRoleInfoEntity giftRole);

    void onGiftRoleError(HttpException error);
}
