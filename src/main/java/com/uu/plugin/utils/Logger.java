package com.uu.plugin.utils;

import android.util.Log;

import com.uu.plugin.config.AppConfig;

/**
 * Whether anything is written depends on AppConfig.isDebug at call time. The one-argument
 * forms use the tag "UUSDK".
 */
public class Logger {
    public static void logDebug(String msg){
        if(AppConfig.INSTANCE.isDebug()) {
            Log.d("UUSDK", msg);
        }
    }
    public static void logDebug(String tag,String msg){
        if(AppConfig.INSTANCE.isDebug()) {
            Log.d(tag, msg);
        }
    }
    public static void logError(String msg){
        if(AppConfig.INSTANCE.isDebug()) {
            Log.e("UUSDK", msg);
        }
    }
    public static void logError(String tag,String msg){
        if(AppConfig.INSTANCE.isDebug()) {
            Log.e(tag, msg);
        }
    }

}
