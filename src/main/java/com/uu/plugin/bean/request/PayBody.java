/*
 * Mutable holder of three public String fields, order_no, user_id and game_server_id.
 */
package com.uu.plugin.bean.request;

public class PayBody {

    public String order_no;
    public String user_id;
    public String game_server_id;

}
