/*
 * Reports whether an Activity's window theme is translucent or floating. It reads the framework's
 * internal Window style attributes through reflection and passes them to a hidden ActivityInfo
 * check.
 */
package com.uu.plugin.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build

/**
 * Activity 显示帮助类
 */
object DisplayHelper {

	fun isTranslucentOnOreo(activity: Activity): Boolean {
		// True only on API 26 exactly; every other version returns false without running the
		// reflective check.
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent(activity)
	}

	@SuppressLint("PrivateApi", "DiscouragedPrivateApi")  // 忽略私有方法调用警告
	fun isTranslucent(activity: Activity): Boolean {
		var translucent = false
		try {
			var windowField = Class.forName("com.android.internal.R\$styleable").getDeclaredField("Window")
			windowField.setAccessible(true)
			var windowArray = windowField.get(null) as IntArray
			var styleAttrs = activity.obtainStyledAttributes(windowArray)

			var method = ActivityInfo::class.java.getDeclaredMethod("isTranslucentOrFloating", TypedArray::class.java)
			method.setAccessible(true)

			translucent = method.invoke(null, styleAttrs) as Boolean

			method.setAccessible(false)
			windowField.setAccessible(false)
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return translucent
	}

}
