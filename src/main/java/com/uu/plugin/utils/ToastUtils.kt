/*
 * Shows messages in one reused custom Toast placed near the top of the screen. Both methods share
 * the Toast and its text view, which are built on the first call. Whichever method runs first
 * fixes the context and the duration: long from showToast, short from showToastWithContext.
 */
package com.uu.plugin.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.SizeUtils
import com.qihoo360.replugin.RePlugin
import com.uu.plugin.R

/**
 * Toast 工具类
 */
@SuppressLint("StaticFieldLeak")
object ToastUtils {
	/**
	 * 复用的 [toast]
	 */
	private var toast: Toast? = null
	private var messageView: TextView? = null

	/**
	 * 弹出指定内容的 [toast]，位置为顶部
	 * content 为空时不弹出
	 */
	fun showToast(content: String?) {
		if (TextUtils.isEmpty(content)) return
		if (toast == null) {
			toast = Toast(AppContextProvider.getContext())
			// The layout is inflated with the plugin's context, which owns R.layout.view_toast,
			// while the Toast itself is created on the application context.
			val contentView: View = LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.view_toast, null)
			messageView = contentView.findViewById(R.id.tv_message)
			toast!!.view = contentView
			// Sets an offset of 80dp down from the top edge, converted to pixels for the current
			// screen.
			toast!!.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0, SizeUtils.dp2px(80.0f))
			toast!!.duration = Toast.LENGTH_LONG
		}
		messageView!!.text = content
		toast!!.show()
	}

	/**
	 * 弹出指定内容的 [toast]，位置为顶部
	 * content 为空时不弹出
	 */
	fun showToastWithContext(content: String?, context: Context? = null) {
		if (TextUtils.isEmpty(content)) return
		if (toast == null) {
			// A passed context is used only when this call creates the Toast; later calls ignore
			// it.
			toast = Toast(context ?: AppContextProvider.getContext())
			val contentView: View = LayoutInflater.from(RePlugin.getPluginContext()).inflate(R.layout.view_toast, null)
			messageView = contentView.findViewById(R.id.tv_message)
			toast!!.view = contentView
			toast!!.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP, 0, SizeUtils.dp2px(80.0f))
			toast!!.duration = Toast.LENGTH_SHORT
		}
		messageView!!.text = content
		toast!!.show()
	}
}
