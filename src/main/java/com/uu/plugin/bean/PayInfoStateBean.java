/*
 * Records one payment order: its order number, price and product details, plus two flags for which
 * payment route was taken. Every value is read and written through plain getters and setters, with
 * no checks or derived values.
 */
package com.uu.plugin.bean;

/*
 * 描述:支付订单记录 支付状态
 */

public class PayInfoStateBean {

    /**
     * The two route flags are independent booleans, both false by default; nothing here keeps them
     * exclusive, so both may be true or both false.
     */
    private boolean isAli;
    private boolean isWx;


    private String orderOn;

    /**
     * Price is an int, while the product count and id are kept as strings exactly as given.
     */
    private int price;
    private String product_id;
    private String product_count;
    private String product_name;


    public String getOrderOn() {
        return orderOn;
    }

    public int getPrice() {
        return price;
    }

    public String getProduct_count() {
        return product_count;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public boolean isAli() {
        return isAli;
    }

    public boolean isWx() {
        return isWx;
    }

    public void setAli(boolean isAli) {
        this.isAli = isAli;
    }

    public void setOrderOn(String orderOn) {
        this.orderOn = orderOn;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setWx(boolean isWx) {
        this.isWx = isWx;
    }
}
