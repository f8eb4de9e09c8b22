/*
 * Holds only an appId, which stays null until it is assigned.
 */
package com.uu.plugin.bean.request

class SysInitBody {
    var appId: String? = null
}
