package com.uu.plugin.login.callback;

import com.uu.plugin.entity.SysInitEntity;
import com.uu.plugin.http.error.HttpException;

/**
 * Receives the result of system init: the loaded init data on success, or an HttpException on failure.
 */
public interface SysInitCallback {
    void onSysInitLoaded(SysInitEntity sysInit);

    void onSysInitError(HttpException error);
}
