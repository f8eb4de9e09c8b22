package com.uu.plugin.login.callback;

import com.uu.plugin.http.api.ApiError;

/**
 * Generic result listener: onSuccess gets the typed result, and onError gets the ApiError
 * describing the failure.
 */
public interface ResultCallback<T> {
    void onSuccess(T t);

    void onError(ApiError apiError);
}
