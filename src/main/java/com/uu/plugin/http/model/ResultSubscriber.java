/*
 * Consumes RetrofitClient observables of HttpResponse and turns each emission or transport error
 * into a ResultCallback call. It can also show a loading dialog for the request's lifetime.
 * onStart posts a show message to a LoadingHandler, and onCompleted or onError posts a hide
 * message. Status 200 yields onSuccess with the payload, status 1104 triggers a logout, and any
 * other status or exception becomes onFailure with a code. Cancelling the dialog calls cancel,
 * which unsubscribes and stops further events.
 */
package com.uu.plugin.http.model;

import android.content.Context;
import android.os.Looper;

import com.uu.plugin.dispatch.DialogManager;
import com.uu.plugin.dispatch.LoginManager;
import com.uu.plugin.entity.MessageEvent;
import com.uu.plugin.http.progress.Cancelable;
import com.uu.plugin.http.progress.LoadingHandler;
import com.uu.plugin.http.response.HttpResponse;
import com.uu.plugin.utils.PluginLogger;
import com.uu.plugin.utils.ToastUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

/**
 * 支持带LoadingDialog的订阅
 */
public class ResultSubscriber<T> extends Subscriber<T> implements Cancelable {

    private boolean showErrorToast = false;
    private ResultCallback callback;
    private LoadingHandler loadingHandler;

    public ResultSubscriber(ResultCallback listener) {
        this.callback = listener;
    }

    /**
     * With withProgress false no handler is made, so showLoading and hideLoading do nothing.
     * LoadingHandler is a Handler bound to the constructing thread's Looper, so this constructor
     * must run on a thread that has one.
     */
    public ResultSubscriber(ResultCallback callback, Context context, boolean withProgress) {
        this.callback = callback;
        if (withProgress) {
            this.loadingHandler = new LoadingHandler(context, this, "", true);
        }
    }

    public ResultSubscriber(ResultCallback callback, Context context, boolean withProgress, String message) {
        this.callback = callback;
        if (withProgress) {
            this.loadingHandler = new LoadingHandler(context, this, message, true);
        }
    }

    private void showLoading() {
        if (loadingHandler != null) {
            loadingHandler.obtainMessage(1).sendToTarget();
        }
    }

    private void hideLoading() {
        if (loadingHandler != null) {
            loadingHandler.obtainMessage(2).sendToTarget();
            // Dropping the handler makes any later hide a no-op, so the dialog is dismissed at
            // most once.
            loadingHandler = null;
        }
    }

    @Override
    public void cancel() {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onCompleted() {
        hideLoading();
    }

    /**
     * Maps transport failures to negative codes: SocketTimeoutException to -3,
     * UnknownHostException to -5, AssertionError to -6. Anything else becomes -1 carrying the
     * throwable, whose message then serves as the display message.
     */
    @Override
    public void onError(Throwable throwable) {
        try {
            if (throwable instanceof SocketTimeoutException) {
                if (callback != null) {
                    callback.onFailure(new ApiException(-3, "访问超时，请检查网络"));
                }
            } else if (throwable instanceof UnknownHostException) {
                if (callback != null) {
                    callback.onFailure(new ApiException(-5, "网络错误，请检查网络"));
                }
            } else if (throwable instanceof AssertionError) {
                if (callback != null) {
                    callback.onFailure(new ApiException(-6, "网络错误，请检查网络"));
                }
            } else {
                if (callback != null) {
                    callback.onFailure(new ApiException(-1, throwable));
                }
            }
            PluginLogger.logError("HttpError：ErrorMsg:" + throwable.getMessage());
        } catch (Exception e) {
            PluginLogger.logError("HttpError：ErrorMsg:" + e.getMessage());
            // Reached when a callback itself throws. A bare -1 failure is then reported, but only
            // if this is already running on the main thread.
            if (callback != null && Looper.getMainLooper() == Looper.myLooper()) {
                callback.onFailure(new ApiException(-1));
            }
        }

        // 无论是什么错误，都会取消对话框
        hideLoading();
    }

    @Override
    public void onNext(T t) {
        try {
            // Assumes every emitted item is an HttpResponse. Any other type throws
            // ClassCastException here and is reported as code -2.
            HttpResponse result = (HttpResponse) t;
            if (result.getStatus() == 200) {
                if (callback != null) {
                    callback.onSuccess(result.getData());
                }
            } else if(result.getStatus() == 1104){
                // token过期：通知退出登录
                ToastUtils.show("token已过期，请重新登录");
                // This branch runs even when callback is null, so any request answered with 1104
                // logs the user out.
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(1005));
                LoginManager.getInstance().logout(true);
                if (callback != null) {
                    callback.onFailure(new ApiException(1104, "token已过期，请重新登录"));
                }
                DialogManager.getInstance().logout();
            } else {
                // The server's status and msg become the exception's code and message. Both the
                // toast and onFailure need a non-null callback.
                PluginLogger.logError("HttpError：ErrorCode:" + result.getStatus() + "=====ErrorMsg:" + result.getMsg());
                if (callback != null) {
                    if (showErrorToast) {
                        ToastUtils.show(result.getMsg());
                    }
                    callback.onFailure(new ApiException(result.getStatus(), result.getMsg()));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(new ApiException(-2, e));
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        // Rx calls onStart on the subscribing thread before the request starts. Showing is posted
        // to the handler's thread rather than done directly.
        showLoading();
    }

}
