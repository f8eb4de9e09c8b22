/*
 * Fetches the under-age game time: it builds a signed query with null parameters, encrypts it,
 * sends it through RetrofitClient and relays the result to an UnderAgeTimeCallback, which may be
 * null.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.entity.GetUnderAgeGameTimeEntity;
import com.uu.plugin.http.RetrofitClient;
import com.uu.plugin.http.model.ApiException;
import com.uu.plugin.http.model.ApiFactory;
import com.uu.plugin.http.model.ResultCallback;
import com.uu.plugin.http.model.ResultSubscriber;
import com.uu.plugin.utils.CryptoUtils;
import com.uu.plugin.utils.StringUtils2;

public class UnderAgeTimeLoader {
    // Request guard prevents duplicate concurrent network requests
    private boolean loading = false;

    public void requestUnderAgeTime(final UnderAgeTimeCallback callback) {
        // While a request is pending, the call returns at once and the given callback is never
        // invoked; for example, a second call made before the first answers is dropped.
        if (loading) return;
        loading = true;
        String params2 = StringUtils2.buildSignedQuery(null);
        String params = CryptoUtils.encrypt(params2);

        RetrofitClient mClient = RetrofitClient.getInstance();
        ResultCallback<GetUnderAgeGameTimeEntity> callback1 = new
                ResultCallback<GetUnderAgeGameTimeEntity>() {
            @Override
            public void onSuccess(GetUnderAgeGameTimeEntity result) {
                // The flag is cleared before forwarding, so a callback that requests again starts
                // a new call instead of being dropped.
                loading = false;
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onFailure(ApiException error) {
                loading = false;
                if (callback != null) callback.onFailure(error);
            }
        };
        ResultSubscriber<GetUnderAgeGameTimeEntity> rs = new
                ResultSubscriber<>(callback1);
        mClient.subscribe(ApiFactory.getUserApi().getUnderAgeGameTime(params), rs);
    }
}
