package com.uu.plugin.utils

import android.util.Log
import com.uu.plugin.config.AppConfig

/**
 * Log 工具类
 */
object LogUtils {

	/**
	 * Each method here logs only while AppConfig.isDebug is true, and drops null or empty
	 * text.
	 */
	fun debug(text: String?) {
		if (AppConfig.isDebug) {
			if (text.isNullOrEmpty()) return
			Log.d("UUSDK-Replugin", text)
		}
	}

	fun debugWithTag(tag: String?, text: String?) {
		if (AppConfig.isDebug) {
			if (text.isNullOrEmpty()) return
			Log.d(tag, text)
		}
	}

	fun error(text: String?) {
		if (AppConfig.isDebug) {
			if (text.isNullOrEmpty()) return
			Log.e("UUSDK-Replugin", text)
		}
	}

	fun errorWithTag(tag: String?, text: String?) {
		if (AppConfig.isDebug) {
			if (text.isNullOrEmpty()) return
			Log.e(tag, text)
		}
	}

	/** 供Oaid服务调用 */
	fun warnWithTag(tag: String?, text: String?) {
		if (AppConfig.isDebug) {
			if (text.isNullOrEmpty()) return
			// The tag is appended to the fixed prefix, so a null tag prints as "null".
			Log.w("UUSDK-Replugin" + "$tag", text)
		}
	}
}
