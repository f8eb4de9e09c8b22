package com.uu.plugin.login.callback;

import com.uu.plugin.http.api.ApiError;

/**
 * Reports errors that carry an int code, either as a plain message string or as an ApiError.
 */
public interface ErrorMessageCallback {
    void showMessage(String error, int code);

    void onErrorWithCode(ApiError error, int code);
}
