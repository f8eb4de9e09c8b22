/*
 * Mutable holder of nine public String fields with no methods; level is also a String, not a
 * number.
 */
package com.uu.plugin.bean.request;

public class GameRoleBody {

    public String server_name;
    public String server_id;
    public String role_name;
    public String role_id;
    public String app_user_id;
    public String game_server_user_id;
    public String uid;
    public String level;
    public String unique_id;


}
