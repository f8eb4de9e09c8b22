/*
 * Receives a request's outcome: unwrapped data on success, otherwise an ApiException.
 */
package com.uu.plugin.http.model;

public interface ResultCallback<T> {

    public void onSuccess(T data);

    public void onFailure(ApiException e);

}
