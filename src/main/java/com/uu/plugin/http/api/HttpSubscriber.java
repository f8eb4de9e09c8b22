/*
 * Rx subscriber that turns an HttpResponse stream into ResponseCallback calls and can show a
 * progress dialog while the request runs. onStart posts a show message to the ProgressHandler;
 * onCompleted and onError post a hide message and drop the handler, so the dialog is dismissed at
 * most once. onNext treats status 200 as success and 1104 as an expired token, which clears the
 * login and shows a logout dialog; any other status is an error. Exceptions reaching onError are
 * mapped to negative ApiError codes, and cancel unsubscribes the request.
 */
package com.uu.plugin.http.api;

import android.content.Context;
import android.os.Looper;

import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.flow.DialogManager;
import com.uu.plugin.flow.LoginManager;
import com.uu.plugin.http.progress.CancelableRequest;
import com.uu.plugin.http.progress.ProgressHandler;
import com.uu.plugin.http.response.HttpResponse;
import com.uu.plugin.utils.ErrorReporter;
import com.uu.plugin.utils.ToastHelper;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

public class HttpSubscriber<T> extends Subscriber<T> implements CancelableRequest {

    private ResponseCallback callback;
    private ProgressHandler loadingHandler;

    /**
     * When true, responses with a status other than 200 or 1104 also show their message as a toast
     * before the callback gets the error.
     */
    private boolean showToast = false;

    public HttpSubscriber(ResponseCallback callback, Context ctx, boolean showLoading) {
        this.callback = callback;
        if (showLoading) {
            // This subscriber is passed as the CancelableRequest, so the progress handler can
            // reach cancel().
            loadingHandler = new ProgressHandler(ctx, this, "", true);
        }
    }

    public HttpSubscriber(ResponseCallback callback, Context ctx, boolean showLoading, String message) {
        this.callback = callback;
        if (showLoading) {
            loadingHandler = new ProgressHandler(ctx, this, message, true);
        }
    }

    public HttpSubscriber(ResponseCallback callback) {
        this.callback = callback;
    }

    private void showLoading() {
        if (loadingHandler != null) {
            // 1: show the progress dialog
            loadingHandler.obtainMessage(1).sendToTarget();
        }
    }

    private void hideLoading() {
        if (loadingHandler != null) {
            // 2: dismiss the progress dialog
            loadingHandler.obtainMessage(2).sendToTarget();
            // Nulling the handler turns later hideLoading calls into no-ops, so repeated calls
            // post only one dismiss message.
            loadingHandler = null;
        }
    }

    @Override
    public void cancel() {
        // The guard means calling cancel after the stream has ended or was already cancelled does
        // nothing.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onCompleted() {
        hideLoading();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onError(Throwable e) {
        // Known network exceptions map to fixed codes: a timeout gives -3, an unknown host gives
        // -5 and an AssertionError gives -6. Anything else gives -1 and carries the original
        // throwable.
        try {
            if (e instanceof SocketTimeoutException) {
                if (callback != null) {
                    callback.onError(new ApiError(-3, "访问超时，请检查网络"));
                }
            } else if (e instanceof UnknownHostException) {
                if (callback != null) {
                    callback.onError(new ApiError(-5, "网络错误，请检查网络"));
                }
            } else if (e instanceof AssertionError) {
                if (callback != null) {
                    callback.onError(new ApiError(-6, "网络错误，请检查网络"));
                }
            } else {
                if (callback != null) {
                    callback.onError(new ApiError(-1, e));
                }
            }
            ErrorReporter.report("HttpError：ErrorMsg:" + e.getMessage());
        } catch (Exception ex) {
            ErrorReporter.report("HttpError：ErrorMsg:" + ex.getMessage());
            if (callback != null) {
                // If the callback itself threw, a bare -1 error is delivered, but only when
                // running on the main thread.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    callback.onError(new ApiError(-1));
                }
            }
        }
        // This runs after both the try and catch paths, so the dialog is dismissed even when the
        // callback fails.
        hideLoading();
    }

    @Override
    public void onNext(T t) {
        try {
            // The cast assumes every emitted item is an HttpResponse; a ClassCastException falls
            // into the catch below as code -2.
            HttpResponse result = (HttpResponse) t;
            if (result.getStatus() == 200) {
                if (callback != null) {
                    callback.onSuccess(result.getData());
                }
            } else if (result.getStatus() == 1104) {
                // Token expiry posts EventBus event 1005, clears the stored user info, fails the
                // callback with 1104 and then shows the logout dialog.
                ToastHelper.show("token已过期，请重新登录");
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(1005));
                LoginManager.getInstance().clearUserInfo(true);
                if (callback != null) {
                    callback.onError(new ApiError(result.getStatus(), "token已过期，请重新登录"));
                }

                DialogManager.getInstance().onLogoutDialog();
            } else {
                ErrorReporter.report("HttpError：ErrorCode:" + result.getStatus() + "=====ErrorMsg:" + result.getMsg());
                if (callback != null) {
                    if (showToast)
                        ToastHelper.show(result.getMsg());
                    callback.onError(new ApiError(result.getStatus(), result.getMsg()));
                }
            }
        } catch (Exception e) {
            // Exceptions thrown anywhere above, including inside the callbacks, are delivered as
            // code -2.
            if (callback != null) {
                callback.onError(new ApiError(-2, e));
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // onStart runs when the subscription begins, before any item arrives, so the dialog is up
        // before the result can be handled.
        showLoading();
    }

}
