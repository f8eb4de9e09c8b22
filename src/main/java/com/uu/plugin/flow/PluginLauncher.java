/*
 * Starts plugin activities through RePlugin, passing an empty plugin name and the target class
 * name. The extras variant returns without starting anything when the bundle is null.
 */
package com.uu.plugin.flow;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.replugin.RePlugin;

public class PluginLauncher {
    public static void startPluginActivity(Context context, Class activityClass) {
        RePlugin.startActivity(context, RePlugin.createIntent("", activityClass.getName()));
    }

    public static void startPluginActivityWithExtras(Context context, Class activityClass, Bundle extras) {
        if (extras == null) {
            return;
        }
        RePlugin.startActivity(context, RePlugin.createIntent("", activityClass.getName()).putExtras(extras));
    }
}
