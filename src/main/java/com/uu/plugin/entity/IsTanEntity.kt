/*
 * Holds a nullable type and time, both zero initially; toString prints them, with a null value
 * shown as "null".
 */
package com.uu.plugin.entity

class IsTanEntity {
    var type: Int? = 0
    var time: Long? = 0

    override fun toString(): String {
        return "IsTanEntity{" +
                "type=" + type +
                ", time=" + time +
                '}'
    }
}
