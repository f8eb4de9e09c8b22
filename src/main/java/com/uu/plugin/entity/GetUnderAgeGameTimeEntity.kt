/*
 * Carries one nullable Long time value, zero until assigned.
 */
package com.uu.plugin.entity

class GetUnderAgeGameTimeEntity {
    var time: Long? = 0
}
