package com.uu.plugin.init.listener;

import com.uu.plugin.http.model.ApiException;

/**
 * Generic callback interface for simple success/failure patterns.
 *
 * <p>Provides a reusable interface for async operations that return a single result object
 * or fail with an API exception.</p>
 *
 * @param <T> The type of result object passed on success
 */
public interface GenericCallback<T> {

    /**
     * Called when the operation completes successfully.
     *
     * @param result The result object of type T
     */
    void onSuccess(T result);

    /**
     * Called when the operation fails.
     *
     * @param error The API exception containing error details
     */
    void onFailure(ApiException error);

}
