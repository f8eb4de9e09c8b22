/*
 * Same shape as AccountLoginCallback: a LoginUserInfoEntity on success and an ApiException on
 * failure.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.http.model.ApiException;

public interface LoginCallback {
    void onSuccess(LoginUserInfoEntity result);
    void onFailure(ApiException error);
}
