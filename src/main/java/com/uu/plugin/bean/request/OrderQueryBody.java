/*
 * Mutable holder of two public String fields, order_no and pay_type, with no methods.
 */
package com.uu.plugin.bean.request;

public class OrderQueryBody {
    public String order_no;
    public String pay_type;
}
