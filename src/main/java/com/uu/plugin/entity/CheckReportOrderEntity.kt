/*
 * Response holding an integer report flag and an optional report amount.
 */
package com.uu.plugin.entity

class CheckReportOrderEntity {
    var is_report: Int? = null
    var report_money: Double? = null
}
