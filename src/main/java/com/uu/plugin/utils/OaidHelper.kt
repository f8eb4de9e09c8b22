/*
 * Fetches the device OAID once through the bundled identifier SDK and stores it with
 * LoginInfoUtils. initOaid returns early when the feature is off, on Android 6.0 or lower, or when
 * an OAID is already saved. Otherwise it starts the SDK, whose listener saves a usable id, and
 * then logs the status code the SDK returns.
 */
package com.uu.plugin.utils

import android.content.Context
import android.os.Build
import com.bun.miitmdid.core.JLibrary
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.supplier.IIdentifierListener
import com.bun.supplier.IdSupplier
import com.uu.plugin.utils.sp.LoginInfoUtils

/**
 * 获取并保存 OAID
 */
class OaidHelper {
	private val tag = "Oaid-Replugin"

	fun initOaid(cxt: Context) {
		if (!SupportChecker.isOaidEnabled()) return
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {// 安卓6.0及以下直接置空
			LoginInfoUtils.saveOaid("")
			return
		}
		if (LoginInfoUtils.getOaid().isNotEmpty()) { // 已有oaid
			return
		}
		try {
			JLibrary.InitEntry(cxt)//初始化Oaid中间件
			val i = MdidSdkHelper.InitSdk(cxt, true, object : IIdentifierListener {
				// The SDK's async status message says this may run on a worker thread. Only ids
				// longer than five characters that don't start with eight zeros are saved.
				override fun OnSupport(isSupport: Boolean, _supplier: IdSupplier?) {
					LogUtils.debugWithTag(tag, "是否支持补充设备标识符：$isSupport")
					if (_supplier == null) {
						LogUtils.debugWithTag(tag, "值为空")
						return
					}
					val oaid: String = _supplier.oaid
					LogUtils.debugWithTag(tag, oaid)
					if (oaid.isNotEmpty() && oaid.length > 5 && !oaid.startsWith("00000000")) {
						LoginInfoUtils.saveOaid(oaid)
					}
				}
			})
			// Each recognized status code gets its own log message; any other code is logged as
			// unknown.
			when(i) {
				1008611 -> {
					LogUtils.errorWithTag(tag, "不支持的设备厂商")
				}
				1008612 -> {
					LogUtils.errorWithTag(tag, "不支持的设备")
				}
				1008613 -> {
					LogUtils.errorWithTag(tag, "supplierconfig.json加载配置文件出错")
				}
				1008614 -> {
					LogUtils.warnWithTag(tag, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程")
				}
				1008615 -> {
					LogUtils.errorWithTag(tag, "反射调用出错")
				}
				else -> {
					LogUtils.errorWithTag(tag, "未知原因")
				}
			}
			LogUtils.debugWithTag(tag, "return value--->$i")
		} catch (e: Exception) {
			LogUtils.errorWithTag(tag, "Error：${e.message}")
			e.printStackTrace()
		}
	}
}
