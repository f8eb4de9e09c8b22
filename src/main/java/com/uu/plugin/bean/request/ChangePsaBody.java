/*
 * Mutable holder of five public String fields, including both pass and npass, with no methods.
 */
package com.uu.plugin.bean.request;

public class ChangePsaBody {

    public String user_id;
    public String username;
    public String pass;
    public String npass;
    public String user_type;

}
