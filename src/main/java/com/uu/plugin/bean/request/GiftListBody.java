/*
 * Mutable holder of three public String fields, user_id, game_server_user_id and role_id.
 */
package com.uu.plugin.bean.request;

public class GiftListBody {
    public String user_id;
    public String game_server_user_id;
    public String role_id;
}
