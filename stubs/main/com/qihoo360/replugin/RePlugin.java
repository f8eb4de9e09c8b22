package com.qihoo360.replugin;

import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for RePlugin's plug-in library (the host framework, not served): only the calls the
 * plug-in makes. Host and plug-in run in one application here, so both contexts are that
 * application, the host's class loader is this one, and activities are started directly.
 */
public class RePlugin {

    public static Context getHostContext() {
        return ActivityThread.currentApplication();
    }

    public static Context getPluginContext() {
        return ActivityThread.currentApplication();
    }

    public static ClassLoader getHostClassLoader() {
        return RePlugin.class.getClassLoader();
    }

    /** The plug-in name is ignored: the activity class is in this application. */
    public static Intent createIntent(String pluginName, String className) {
        return new Intent().setComponent(new ComponentName(getPluginContext(), className));
    }

    public static boolean startActivity(Context context, Intent intent) {
        Context from = context != null ? context : getHostContext();
        if (from == getHostContext()) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
        return true;
    }

    /**
     * Ignores pluginName and returns this application's versionCode, or -1 if its package is not
     * found; RePlugin returns the version of the named plug-in.
     */
    public static int getPluginVersion(String pluginName) {
        Context context = getPluginContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
