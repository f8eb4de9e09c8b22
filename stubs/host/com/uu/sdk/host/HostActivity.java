package com.uu.sdk.host;

import android.app.Activity;

/** The example host's game activity: the plug-in shows its dialogs on it. */
public class HostActivity extends Activity {
}
