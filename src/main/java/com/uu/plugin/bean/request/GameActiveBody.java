/*
 * Mutable holder of eight public String fields, among them mac, ua, ip, device_no and unique_id,
 * with no methods.
 */
package com.uu.plugin.bean.request;

public class GameActiveBody {
    public String device_system;
    public String mac;
    public String ua;
    public String ip;
    public String device_type;
    public String device;
    public String device_no;
    public String unique_id;

}
