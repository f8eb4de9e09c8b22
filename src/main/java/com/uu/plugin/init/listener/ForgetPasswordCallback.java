/*
 * Result listener: onSuccess receives a ForgetPsdEnity, and onFailure receives an ApiException.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.entity.ForgetPsdEnity;
import com.uu.plugin.http.model.ApiException;

public interface ForgetPasswordCallback {

    void onSuccess(ForgetPsdEnity result);
    void onFailure(ApiException error);
}
