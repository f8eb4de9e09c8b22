/*
 * Eagerly created singleton that keeps the most recently set Activity behind a WeakReference, so
 * holding it here does not stop the Activity from being garbage-collected.
 */
package com.uu.plugin.dispatch;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {

    private static ActivityHolder instance = new ActivityHolder();
    private WeakReference<Activity> activityRef;

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        // Returns null both before any setActivity call and after the referenced Activity has been
        // collected.
        return activityRef != null ? activityRef.get() : null;
    }
}
