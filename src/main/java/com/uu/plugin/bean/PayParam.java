/*
 * Holds what a game passes in when it asks for a payment: product id, name, count, unit price and
 * description, the amount, the order id, role info and an extra field. The name, description and
 * extra field start as empty strings. The id, order id and roleInfo start as null until set, and
 * the ints start at 0.
 */
package com.uu.plugin.bean;

/*
 * 描述:游戏调用支付时参数
 */
public class PayParam {
    private String product_id; //商品ID
    private String product_name = "";//商品名称
    private int product_count; //商品数量
    private int product_price; //商品单价
    private String product_desc = "";//商品描述

    /**
     * Stored on its own and never derived from product_price and product_count. For example, a
     * price of 600 with a count of 2 can still carry an amount of 1000 unless the caller keeps
     * them consistent.
     */
    private int amount; //支付金额
    private String cp_order_id; //订单ID

    /**
     * May be null when the caller never sets it; getRoleInfo returns it unchanged.
     */
    private RoleInfo roleInfo;
    private String ext = "";//扩展字段

    public int getAmount() {
        return amount;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getExt() {
        return ext;
    }

    public int getProduct_count() {
        return product_count;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getProduct_price() {
        return product_price;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_price(int product_price) {
        this.product_price = product_price;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
