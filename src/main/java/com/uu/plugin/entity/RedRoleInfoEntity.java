/*
 * Holds a role's name, id, level, gift money and trans levels, plus ali_acc and ali_name strings.
 * Compared with GiftRoleInfoEntity, it stores those two strings instead of an is_Ali flag and
 * keeps no selected task.
 */
package com.uu.plugin.entity;

import java.util.List;

public class RedRoleInfoEntity {

    private String role_name;
    private String role_id;
    private String level;
    private String gift_money;
    private String ali_acc;
    private String ali_name;
    /**
     * trans_level is a list of Integer that is null until set; its setter keeps the caller's list
     * reference rather than a copy.
     */
    private List<Integer> trans_level;

    public String getAli_acc() {
        return ali_acc;
    }

    public String getAli_name() {
        return ali_name;
    }

    public String getGift_money() {
        return gift_money;
    }

    public String getLevel() {
        return level;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public List<Integer> getTrans_level() {
        return trans_level;
    }

    public void setAli_acc(String ali_acc) {
        this.ali_acc = ali_acc;
    }

    public void setAli_name(String ali_name) {
        this.ali_name = ali_name;
    }

    public void setGift_money(String gift_money) {
        this.gift_money = gift_money;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setTrans_level(List<Integer> trans_level) {
        this.trans_level = trans_level;
    }
}
