package com.uu.sdk.util;

import android.content.Context;

/**
 * The host app's class that the plug-in loads by name (AppContextProvider): its static getContext()
 * gives the host's current activity. Part of the example host (HostStart), not of the plug-in.
 */
public class ContextUtil {
    static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextUtil.context = context;
    }
}
