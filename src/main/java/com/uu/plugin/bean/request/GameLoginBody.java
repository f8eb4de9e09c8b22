/*
 * Mutable holder of eleven public String fields that put the ids uid, app_user_id and
 * game_server_user_id beside fields such as ip, mac and ua.
 */
package com.uu.plugin.bean.request;

public class GameLoginBody {

    public String uid;
    public String app_user_id;
    public String game_server_user_id;
    public String device_no;
    public String device_type;
    public String device;
    public String ip;
    public String mac;
    public String ua;
    public String device_system;
    public String unique_id;


}
