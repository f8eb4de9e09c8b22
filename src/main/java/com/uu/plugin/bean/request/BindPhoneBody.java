/*
 * Mutable holder of six public String fields that stay null until assigned, with no methods.
 */
package com.uu.plugin.bean.request;

public class BindPhoneBody {

    public String user_id;
    public String game_server_user_id;
    public String phone;
    public String code;
    public String type;
    public String user_type;


}
