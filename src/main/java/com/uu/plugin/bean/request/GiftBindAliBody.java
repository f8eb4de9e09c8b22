/*
 * Mutable holder of four public String fields, including user_ali_name and user_real_name, with no
 * methods.
 */
package com.uu.plugin.bean.request;

public class GiftBindAliBody {
    public String user_id;
    public String user_ali_name;
    public String user_real_name;
    public String game_server_user_id;
}
