/*
 * Carries an order result: an order number and pay-type codes, plus a PayParam and Wx/Ali flags
 * that are transient, so any serialization that honors that modifier leaves them out.
 */
package com.uu.plugin.entity;

import com.uu.plugin.bean.PayParam;

public class CreateOrderEntity {
    private String order_no;
    private transient PayParam param;
    private int[] pay_type;
    private transient boolean isWx;
    private transient boolean isAli;

    public String getOrder_no() {
        return order_no;
    }

    public PayParam getParam() {
        return param;
    }

    public int[] getPay_type() {
        return pay_type;
    }

    public boolean isAli() {
        return isAli;
    }

    public boolean isWx() {
        return isWx;
    }

    public void setAli(boolean is_ali) {
        this.isAli = is_ali;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setParam(PayParam param) {
        this.param = param;
    }

    /**
     * Stores the caller's array reference without copying, so later writes to that array show
     * through getPay_type.
     */
    public void setPay_type(int[] pay_type) {
        this.pay_type = pay_type;
    }

    public void setWx(boolean is_wx) {
        this.isWx = is_wx;
    }
}
