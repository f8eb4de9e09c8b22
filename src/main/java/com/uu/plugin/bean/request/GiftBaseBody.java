/*
 * Mutable holder of two public String fields, user_id and game_server_user_id, with no methods.
 */
package com.uu.plugin.bean.request;

public class GiftBaseBody {
    public String user_id;
    public String game_server_user_id;
}
