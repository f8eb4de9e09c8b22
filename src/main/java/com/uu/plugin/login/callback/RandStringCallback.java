/*
 * Listener receiving a RandZHStrignEntity result plus a separate onFinished notice.
 */
package com.uu.plugin.login.callback;

import com.uu.plugin.entity.RandZHStrignEntity;

public interface RandStringCallback {
    void onRandStringLoaded(RandZHStrignEntity randZHStrignEntity);

    void onFinished();
}
