/*
 * Receives UnderAgeTimeLoader's outcome: a GetUnderAgeGameTimeEntity on success or an ApiException
 * on failure.
 */
package com.uu.plugin.init.listener;

import com.uu.plugin.entity.GetUnderAgeGameTimeEntity;
import com.uu.plugin.http.model.ApiException;

public interface UnderAgeTimeCallback {

    void onSuccess(GetUnderAgeGameTimeEntity result);

    void onFailure(ApiException error);
}
