/*
 * Also reports a LoginUserInfoEntity on success or an ApiException on failure, like LoginCallback
 * and AccountLoginCallback.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.http.model.ApiException;

public interface QuickLoginCallback {

    void onSuccess(LoginUserInfoEntity loginUserInfoEntity);

    void onFailure(ApiException error);
}
