/*
 * Wraps Log.d and Log.e under one tag. They print only while the developer log switch is on, and
 * null or empty text is dropped.
 */
package com.uu.plugin.utils

import android.util.Log
import com.uu.plugin.http.error.HttpException
import com.uu.plugin.utils.sp.LoginInfoUtils

/**
 * Log 工具类
 */
object DevLogUtils {

	/**
	 * Gated on the developer log switch from LoginInfoUtils, not on AppConfig.
	 */
	fun debug(text: String?) {
		if (LoginInfoUtils.isDeveloperOpenLog()) {
			if (text.isNullOrEmpty()) return
			Log.d("UUSDK-RepluginPlugin", text)
		}
	}

	/**
	 * Logs even with a null exception; code and message then print as "null".
	 */
	fun logHttpError(message: String, exception: HttpException?) {
		if (LoginInfoUtils.isDeveloperOpenLog()) {
			Log.e("UUSDK-RepluginPlugin", "$message，code：${exception?.code}--->error：${exception?.displayMessage}")
		}
	}

	/**
	 * Same switch and empty-text rule as debug, at error level.
	 */
	fun error(text: String?) {
		if (LoginInfoUtils.isDeveloperOpenLog()) {
			if (text.isNullOrEmpty()) return
			Log.e("UUSDK-RepluginPlugin", text)
		}
	}

}
