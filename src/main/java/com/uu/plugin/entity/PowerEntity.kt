/*
 * Holds two nullable strings, cdnUrl and encryptstr, each starting empty.
 */
package com.uu.plugin.entity

class PowerEntity {

    var cdnUrl: String? = ""
    var encryptstr: String? = ""

}
