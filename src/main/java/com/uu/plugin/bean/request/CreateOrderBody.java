/*
 * Mutable holder of seventeen public String fields with no methods; amount, product_price and
 * product_count are Strings too, so whoever fills the object decides how the numbers are written.
 */
package com.uu.plugin.bean.request;

public class CreateOrderBody {

    public String amount;
    public String app_user_id;
    public String cp_order_id;
    public String device_no;
    public String device_type;
    public String ext;
    public String game_server_user_id;
    public String product_count;
    public String product_id;
    public String product_name;
    public String product_price;
    public String role_id;
    public String role_name;
    public String server_id;
    public String server_name;
    public String uid;
    public String unique_id;

}
