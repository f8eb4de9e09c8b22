/*
 * Gets a SendCodeEntity on success; initViews is its second method and takes no arguments.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.entity.SendCodeEntity;

public interface SendCodeCallback {
    void onSuccess(SendCodeEntity result);
    void initViews();
}
