/*
 * Mutable holder of two public String fields, username and password, with no methods.
 */
package com.uu.plugin.bean.request;

public class AccountLoginBody {

    public String username;
    public String password;

}
