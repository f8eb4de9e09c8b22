/*
 * Mutable holder of five public String fields; money is kept as a String, not a number.
 */
package com.uu.plugin.bean.request;

public class GiftTransferBody {
    public String user_id;
    public String role_name;
    public String role_id;
    public String game_server_user_id;
    public String money;
}
