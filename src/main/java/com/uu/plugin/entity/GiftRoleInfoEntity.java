/*
 * Holds a role's details (name, id, level, gift money, trans levels) plus an is_Ali string, and
 * keeps which GiftListEntity.GiftEntity is selected and at what index. The two selection fields
 * are transient, so serialization honoring that modifier leaves them out.
 */
package com.uu.plugin.entity;

import java.util.List;

public class GiftRoleInfoEntity {

    private String role_name;
    private String role_id;
    private String level;
    private String gift_money;
    private String is_Ali;
    private List<Integer> trans_level;

    //标记当前选择的任务
    private transient GiftListEntity.GiftEntity taskEnity;
    //标记当前选择的任务索引
    private transient int taskPostion = 0;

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

    public GiftListEntity.GiftEntity getTaskEnity() {
        return taskEnity;
    }

    public int getTaskPostion() {
        return taskPostion;
    }

    public List<Integer> getTrans_level() {
        return trans_level;
    }

    public boolean isIs_Ali() {
        // Only the string "1" yields true; null, "0" or any other value yields false.
        return "1".equals(is_Ali);
    }

    public void setGift_money(String gift_money) {
        this.gift_money = gift_money;
    }

    public void setIs_Ali(String is_Ali) {
        this.is_Ali = is_Ali;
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

    public void setTaskEnity(GiftListEntity.GiftEntity taskEnity) {
        this.taskEnity = taskEnity;
    }

    /**
     * Stored as given, with no range check and no link to taskEnity, so keeping the index and the
     * selected item consistent is up to the caller.
     */
    public void setTaskPostion(int taskPostion) {
        this.taskPostion = taskPostion;
    }

    public void setTrans_level(List<Integer> trans_level) {
        this.trans_level = trans_level;
    }


}
