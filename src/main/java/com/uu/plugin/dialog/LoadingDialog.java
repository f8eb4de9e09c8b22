/*
 * A non-cancelable loading dialog with a spinner and a message line that switches between a
 * waiting state and a tappable retry state. showRetry recolors and enables the text and stops the
 * spinner. A debounced tap on the enabled text reports false to the callback, restarts the spinner
 * and restores the last waiting text through setWaitingText, which disables the text again.
 */
package com.uu.plugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ClickUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.uu.plugin.R;
import com.uu.plugin.callback.DialogCallback;
import com.uu.plugin.config.AppConfig;

public class LoadingDialog extends Dialog {
    private TextView messageView;
    private SpinKitView spinner;
    protected Context context;
    private String message = "";
    private DialogCallback callback;

    public LoadingDialog(Context ctx) {
        super(ctx,
                ctx.getResources().getIdentifier("loading_dialog", "style", ctx.getPackageName()));
        this.context = ctx;
        // Layout, size, background and colors are all resolved through
        // com.qihoo360.replugin.a_2.c() rather than through ctx.
        View mView = LayoutInflater.from(com.qihoo360.replugin.a_2.c()).inflate(R.layout.dialog_loading, null);
        int w = (int) com.qihoo360.replugin.a_2.c().getResources().getDimension(R.dimen.qb_px_390);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow()
                .setBackgroundDrawable(ContextCompat.getDrawable(com.qihoo360.replugin.a_2.c(), R.drawable.shape_main_dialog));
        // Content is a square of w by w pixels.
        this.setContentView(mView, new LinearLayout.LayoutParams(w, w));
        // Neither back nor an outside touch closes it, so only dismiss() or showRetry's fallback
        // does.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.tv_message);
        spinner = findViewById(R.id.spinKitView);
        ClickUtils.applySingleDebouncing(messageView, AppConfig.clickIntervalMillis, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the tap still restarts the spinner and restores the
                // waiting text.
                if (callback != null) {
                    callback.onResult(false);
                }
                spinner.getIndeterminateDrawable().start();
                // This is the field, holding the last waiting text, not the retry text, because
                // showRetry's parameter shadows it.
                setWaitingText(message);
            }
        });
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setWaitingText(String text) {
        message = text;
        if (messageView != null) {
            // A disabled view does not fire its click listener, so the waiting text cannot trigger
            // a retry.
            messageView.setEnabled(false);
            messageView.setTextColor(ContextCompat.getColor(com.qihoo360.replugin.a_2.c(), R.color.color999999));
            messageView.setText(message);
        }
    }

    public void showRetry(String message) {
        if (messageView != null && spinner != null) {
            messageView.setTextColor(ContextCompat.getColor(com.qihoo360.replugin.a_2.c(), R.color.color2F9FFF));
            messageView.setText(message);
            messageView.setEnabled(true);
            spinner.getIndeterminateDrawable().stop();
        } else {
            // If either view was not found, there is no retry UI to show, so the dialog closes.
            dismiss();
        }
    }
}
