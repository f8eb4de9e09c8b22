/*
 * Mutable holder of two public String fields, phone and type, with no methods.
 */
package com.uu.plugin.bean.request;

public class GetCodeBody {

    public String phone;
    public String type;

}
