/*
 * Holds four nullable string fields, each starting as an empty string rather than null.
 */
package com.uu.plugin.entity

class ActiveEntity {
    var id: String? = ""
    var activity_id: String? = ""
    var activity_url: String? = ""
    var cdn_web_url: String? = ""
}
