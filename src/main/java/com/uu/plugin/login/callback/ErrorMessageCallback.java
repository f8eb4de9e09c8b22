package com.uu.plugin.login.callback;

import com.uu.plugin.http.error.HttpException;

/**
 * Reports errors that carry an int code, either as a plain message string or as an HttpException.
 */
public interface ErrorMessageCallback {
    void showMessage(String error, int code);

    void onErrorWithCode(HttpException error, int code);
}
