/*
 * Keeps one shared, weakly referenced Activity, so holding it does not keep that Activity alive.
 * Readers get null before any is set and after it has been collected.
 */
package com.uu.plugin.manager

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * 持有 Activity
 */
class ActivityHolder private constructor() {
    private var activityRef: WeakReference<Activity>? = null

    val activity: Activity?
        get() {
            return if (activityRef != null) {
                activityRef!!.get()
            } else null
        }

    fun setActivity(activity: Activity) {
        this.activityRef = WeakReference(activity)
    }

    companion object{

        val instance : ActivityHolder = ActivityHolder()

    }
}
