/*
 * Mutable holder of three public String fields, username, password and user_id, with no methods.
 */
package com.uu.plugin.bean.request;

public class AutoLoginBody {

    public String username;
    public String password;
    public String user_id;

}
