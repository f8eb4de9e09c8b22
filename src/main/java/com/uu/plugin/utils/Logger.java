package com.uu.plugin.utils;

import android.util.Log;

import com.uu.plugin.config.AppConfig;

/**
 * Whether anything is written depends on AppConfig.isEnabled at call time. The one-argument
 * forms use the tag "UUSDK".
 */
public class Logger {
    public static void logDebug(String msg){
        if(AppConfig.INSTANCE.isEnabled()) {
            Log.d("UUSDK", msg);
        }
    }
    public static void logDebug(String tag,String msg){
        if(AppConfig.INSTANCE.isEnabled()) {
            Log.d(tag, msg);
        }
    }
    public static void logError(String msg){
        if(AppConfig.INSTANCE.isEnabled()) {
            Log.e("UUSDK", msg);
        }
    }
    public static void logError(String tag,String msg){
        if(AppConfig.INSTANCE.isEnabled()) {
            Log.e(tag, msg);
        }
    }

}
