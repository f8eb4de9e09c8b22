/*
 * Two-method result listener: onSuccess receives a LoginUserInfoEntity, and onFailure receives the
 * ApiException describing the error.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.http.model.ApiException;

public interface AccountLoginCallback {
    void onSuccess(LoginUserInfoEntity accountLoginEntity);

    void onFailure(ApiException error);
}
