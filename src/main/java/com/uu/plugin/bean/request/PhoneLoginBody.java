/*
 * Mutable holder of three public String fields, phone, code and type, with no methods.
 */
package com.uu.plugin.bean.request;

public class PhoneLoginBody {

    public String phone;
    public String code;
    public String type;

}
