/*
 * Holds three strings, phone, code and is_reg, with plain accessors. Each is null until set, and
 * is_reg has no boolean helper, so callers interpret its value.
 */
package com.uu.plugin.entity;

public class SendCodeEntity {
    private String phone;
    private String code;
    private String is_reg;

    public String getCode() {
        return code;
    }

    public String getIs_reg() {
        return is_reg;
    }

    public String getPhone() {
        return phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIs_reg(String is_reg) {
        this.is_reg = is_reg;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
