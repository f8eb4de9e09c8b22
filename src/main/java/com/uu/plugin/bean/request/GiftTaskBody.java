/*
 * Mutable holder of four public String fields that ends with role_id and task_id.
 */
package com.uu.plugin.bean.request;

public class GiftTaskBody {
    public String user_id;
    public String game_server_user_id;
    public String role_id;
    public String task_id;
}
