/*
 * Mutable holder of fifteen public String fields that put account fields such as username,
 * password, phone and code beside fields like mac, ip and device_no.
 */
package com.uu.plugin.bean.request;

public class RegBody {

    public String type;
    public String name_type;
    public String username;
    public String password;
    public String code;
    public String phone;
    public String device_system;
    public String mac;
    public String ua;
    public String ip;
    public String device_type;
    public String device;
    public String device_no;
    public String user_type;
    public String unique_id;
}
