/*
 * Pairs a device number with an integer type code.
 */
package com.uu.plugin.bean

data class DeviceNoOnly(val deviceNo: String, val DeviceNoType: Int)
