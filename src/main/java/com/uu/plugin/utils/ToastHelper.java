/*
 * Shows short messages in one reused custom Toast. The first call builds it, inflating the layout
 * from the plugin context and placing it top-center 80dp down. Later calls only swap the text and
 * show it again.
 */
package com.uu.plugin.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.qihoo360.replugin.RePlugin;
import com.uu.plugin.R;

public class ToastHelper {
    private static Toast toast;
    private static TextView messageView;

    public static void show(String message) {
        // Null or empty messages are dropped here, so they never create or show the toast.
        if (TextUtils.isEmpty(message)) return;
        if (toast == null) {
            toast = new Toast(AppContextProvider.INSTANCE.getContext());
            View toastView = LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.view_toast, null);
            messageView = toastView.findViewById(R.id.tv_message);
            toast.setView(toastView);
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, SizeUtils.dp2px(80));
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        messageView.setText(message);
        toast.show();
    }
}
