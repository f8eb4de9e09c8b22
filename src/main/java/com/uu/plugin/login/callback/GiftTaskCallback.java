package com.uu.plugin.login.callback;

import com.uu.plugin.entity.GiftTaskEntity;
import com.uu.plugin.http.error.HttpException;

/**
 * Receives the result of a gift task request: the loaded task status on success, or an HttpException on
 * failure.
 */
public interface GiftTaskCallback {
    void onGiftTaskLoaded(GiftTaskEntity giftTask);

    void onGiftTaskError(HttpException error);
}
