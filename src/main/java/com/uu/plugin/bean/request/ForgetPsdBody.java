/*
 * Mutable holder of four public String fields, phone, code, npass and type, with no methods.
 */
package com.uu.plugin.bean.request;

public class ForgetPsdBody {

    public String phone;
    public String code;
    public String npass;
    public String type;

}
