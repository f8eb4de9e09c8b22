package com.uu.plugin.login.callback;

import com.uu.plugin.entity.SysInitEntity;
import com.uu.plugin.http.api.ApiError;

/**
 * Receives the result of system init: the loaded init data on success, or an ApiError on failure.
 */
public interface SysInitCallback {
    void onSysInitLoaded(SysInitEntity sysInit);

    void onSysInitError(ApiError error);
}
