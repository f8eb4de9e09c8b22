/*
 * Shows and dismisses a spinner dialog in response to messages posted to this Handler. Message
 * what 1 creates and shows the dialog; what 2 dismisses it and clears the reference. A Handler
 * runs messages on its own Looper thread, so the dialog is touched only there, whichever thread
 * posts. When cancelable, cancelling the dialog calls back into the Cancelable that owns the
 * request.
 */
package com.uu.plugin.http.progress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.uu.plugin.dialog.SpinnerLoadingDialog;

/**
 * 用于管理网络请求的加载对话框
 */
public class LoadingHandler extends Handler {

    private Context context;
    private String message;
    private SpinnerLoadingDialog dialog;
    private boolean cancelable;
    private Cancelable callback;

    public LoadingHandler(Context context, Cancelable callback, String message, boolean cancelable) {
        this.context = context;
        this.callback = callback;
        this.cancelable = cancelable;
        this.message = message;
    }

    private void showDialog() {
        // Prevents a second dialog for one handler and does nothing when there is no context.
        if (dialog != null || context == null) {
            return;
        }

        dialog = new SpinnerLoadingDialog(context);
        // An empty or null message falls back to the default loading text.
        dialog.setMessage(TextUtils.isEmpty(message) ? "加载中..." : message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);

        if (cancelable) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.cancel();
                }
            });
        }

        // The dialog is shown only for an Activity context that is not finishing. Any other
        // context builds the dialog without showing it, and a later hide still dismisses and
        // clears it.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing() && !dialog.isShowing())
                dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                showDialog();
                break;
            case 2:
                dismissDialog();
                break;
        }
    }

}
