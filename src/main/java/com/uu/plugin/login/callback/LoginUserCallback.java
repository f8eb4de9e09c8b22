package com.uu.plugin.login.callback;

import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.http.api.ApiError;

/**
 * Receives the result of a login request: the loaded user info on success, or an ApiError on
 * failure.
 */
public interface LoginUserCallback {
    void onLoginUserLoaded(LoginUserInfoEntity user);

    void onLoginUserError(ApiError error);
}
