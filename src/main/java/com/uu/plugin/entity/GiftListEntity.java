/*
 * Holds a gift list: an expiry marker, a total money string and a list of inner GiftEntity items.
 * isExpire() turns the expiry marker into a boolean, while the other accessors just read or write
 * fields.
 */
package com.uu.plugin.entity;

import java.util.List;

public class GiftListEntity {

    private String is_expire_time;
    private String total_money;
    private List<GiftEntity> list;

    private transient boolean isExpire = false;

    public String getIs_expire_time() {
        return is_expire_time;
    }

    public List<GiftEntity> getList() {
        return list;
    }

    public String getTotal_money() {
        return total_money;
    }

    /**
     * 是否有不可领取的过期礼包
     */
    public boolean isExpire() {
        // Comparing with the literal first keeps this null-safe: an is_expire_time of null or "1"
        // gives false, and only "2" gives true.
        return "2".equals(is_expire_time);
    }

    public void setIs_expire_time(String is_expire_time) {
        this.is_expire_time = is_expire_time;
    }

    /**
     * Stores the given list reference without copying, so changes the caller makes to that list
     * show through getList.
     */
    public void setList(List<GiftEntity> list) {
        this.list = list;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    /**
     * GiftEntity is a non-static inner class, so each instance belongs to an enclosing
     * GiftListEntity and creating one directly needs an outer instance.
     */
    public class GiftEntity {

        private String id;
        private String game_id;
        private String title;
        private String level;
        private String day;
        private String money;
        /**
         * status is an int and reads 0 until set; the other item fields are strings that read
         * null.
         */
        private int status;

        public String getDay() {
            return day;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getId() {
            return id;
        }

        public String getLevel() {
            return level;
        }

        public String getMoney() {
            return money;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
