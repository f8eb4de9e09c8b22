/*
 * Starts activities through RePlugin with an intent built from the target class name and an empty
 * plugin name argument. The bundle variant starts nothing when extras are null.
 */
package com.uu.plugin.dispatch;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.replugin.RePlugin;

public class ActivityLauncher {

    public static void startActivity(Context context, Class<?> cls) {
        RePlugin.startActivity(context, RePlugin.createIntent("", cls.getName()));
    }

    public static void startActivityWithBundle(Context context, Class<?> cls, Bundle extras) {
        if (extras == null) {
            return;
        }

        RePlugin.startActivity(context, RePlugin.createIntent("", cls.getName()).putExtras(extras));
    }
}
