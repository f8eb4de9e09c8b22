/*
 * Holds device identifiers and a burying point type. Unlike most bodies in this package, every
 * field here defaults to an empty string rather than null.
 */
package com.uu.plugin.bean.request

class DataBehaviorBody {
    var device_type: String? = ""
    var device: String? = ""
    var device_no: String? = ""
    var imei: String? = ""
    var oaid: String? = ""
    var androidid: String? = ""
    var device_system: String? = ""
    var mac: String? = ""
    var ua: String? = ""
    var unique_id: String? = ""
    var burying_point_type: String? = ""
}
