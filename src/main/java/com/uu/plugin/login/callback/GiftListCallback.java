package com.uu.plugin.login.callback;

import com.uu.plugin.entity.GiftListEntity;
import com.uu.plugin.http.error.HttpException;

/**
 * Receives the result of a gift list request: the loaded list on success, or an HttpException on
 * failure.
 */
public interface GiftListCallback {
    void onGiftListLoaded(GiftListEntity giftList);

    void onGiftListError(HttpException error);
}
