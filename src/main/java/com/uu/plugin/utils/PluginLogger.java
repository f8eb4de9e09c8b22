package com.uu.plugin.utils;

import android.util.Log;

import com.uu.plugin.http.model.ApiException;
import com.uu.plugin.utils.sp.LoginInfoUtils;

/**
 * Each call checks LoginInfoUtils.isDeveloperOpenLog() and logs with the tag "UUSDKPlugin". logHttpError
 * reads e's code and message only when debug is on.
 */
public class PluginLogger {
    public static void logDebug(String msg){
        if(LoginInfoUtils.INSTANCE.isDeveloperOpenLog()) {
            Log.d("UUSDKPlugin", msg);
        }
    }
    public static void logHttpError(String msg, ApiException e){
        if(LoginInfoUtils.INSTANCE.isDeveloperOpenLog()) {
            Log.e("UUSDKPlugin", msg +"，code："+ e.getCode() +"--->error："+ e.getDisplayMessage());
        }
    }
    public static void logError(String msg){
        if(LoginInfoUtils.INSTANCE.isDeveloperOpenLog()) {
            Log.e("UUSDKPlugin", msg);
        }
    }
}
