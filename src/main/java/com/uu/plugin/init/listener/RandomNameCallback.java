/*
 * Gets a RandZHStrignEntity on success and an onFinish call; there is no failure method.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.entity.RandZHStrignEntity;

public interface RandomNameCallback {

    void onSuccess(RandZHStrignEntity result);

    void onFinish();
}
