package com.qihoo360.replugin.loader.a;

import android.app.Activity;

/** Stand-in for RePlugin's base of plug-in activities (see RePlugin.java): a plain Activity. */
public abstract class PluginActivity extends Activity {
}
