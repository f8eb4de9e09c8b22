/*
 * Result listener: onSuccess takes a SysInitEntity, and onFailure takes an ApiException.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.entity.SysInitEntity;
import com.uu.plugin.http.model.ApiException;

public interface SysInitCallback {
    void onSuccess(SysInitEntity sysInitEntity);

    void onFailure(ApiException error);
}
