/*
 * Both methods pass an int code, along with an error string or an ApiException.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.http.model.ApiException;

public interface ErrorCodeCallback {
    public void onResult(String errorCode, int code) ;
    public void onError(ApiException e, int code);
}
