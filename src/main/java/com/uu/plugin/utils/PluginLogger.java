package com.uu.plugin.utils;

import android.util.Log;

import com.uu.plugin.http.model.ApiException;
import com.uu.plugin.utils.store.CredentialStore;

/**
 * Each call checks CredentialStore.isDebug() and logs with the tag "UUSDKPlugin". logHttpError
 * reads e's code and message only when debug is on.
 */
public class PluginLogger {
    public static void logDebug(String msg){
        if(CredentialStore.isDebug()) {
            Log.d("UUSDKPlugin", msg);
        }
    }
    public static void logHttpError(String msg, ApiException e){
        if(CredentialStore.isDebug()) {
            Log.e("UUSDKPlugin", msg +"，code："+ e.getCode() +"--->error："+ e.getDisplayMessage());
        }
    }
    public static void logError(String msg){
        if(CredentialStore.isDebug()) {
            Log.e("UUSDKPlugin", msg);
        }
    }
}
