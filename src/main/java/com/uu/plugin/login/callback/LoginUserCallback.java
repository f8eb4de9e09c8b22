package com.uu.plugin.login.callback;

import com.uu.plugin.entity.LoginUserInfoEntity;
import com.uu.plugin.http.error.HttpException;

/**
 * Receives the result of a login request: the loaded user info on success, or an HttpException on
 * failure.
 */
public interface LoginUserCallback {
    void onLoginUserLoaded(LoginUserInfoEntity user);

    void onLoginUserError(HttpException error);
}
