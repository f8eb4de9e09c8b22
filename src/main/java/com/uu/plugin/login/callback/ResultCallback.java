package com.uu.plugin.login.callback;

import com.uu.plugin.http.error.HttpException;

/**
 * Generic result listener: onSuccess gets the typed result, and onError gets the HttpException
 * describing the failure.
 */
public interface ResultCallback<T> {
    void onSuccess(T t);

    void onError(HttpException apiError);
}
