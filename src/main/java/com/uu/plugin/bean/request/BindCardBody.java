/*
 * Mutable holder of three public String fields, user_id, identity_card and real_name, with no
 * methods.
 */
package com.uu.plugin.bean.request;

public class BindCardBody {

    public String user_id;
    public String identity_card;
    public String real_name;

}
