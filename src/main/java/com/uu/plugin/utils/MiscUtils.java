/*
 * Provides two static helpers: one reads a text asset into a string, and one blocks rapid repeated
 * clicks. The click guard keeps lastClickTime in shared static state, so all callers share it.
 */
package com.uu.plugin.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MiscUtils {
    private static long lastClickTime;
    private static int clickCount = 0;

    /**
     * 读取assets下的文本文件内容，失败时返回null
     */
    public static String readAssetFile(Context context, String fileName) {
        String text = null;
        try {
            InputStreamReader isr = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            StringBuilder data = new StringBuilder();
            while ((line = br.readLine()) != null) {
                // readLine strips line breaks and none are added back, so lines "a" and "b" give
                // "ab".
                data.append(line);
            }
            br.close();
            isr.close();
            text = data.toString();
        } catch (Exception e) {
        }
        return text;
    }

    /**
     * 限制快速连续点击操作
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();

        // Example: clicks at 1000 ms and 1500 ms are 500 ms apart, which is under 800, so the
        // second shows a toast and returns true.
        if ((currentClickTime - lastClickTime) < 800) {
            ToastUtils.INSTANCE.showToast("请不要快速点击");
            flag = true;
        } else {
            flag = false;
        }
        // The timestamp is updated even for a rejected click, so steady clicks every 500 ms are
        // all rejected.
        lastClickTime = currentClickTime;
        return flag;
    }
}
