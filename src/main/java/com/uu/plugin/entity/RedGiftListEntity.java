/*
 * Holds a total money string and a list of inner GiftEntity items, with plain accessors only. It
 * mirrors GiftListEntity without the expiry marker, and its GiftEntity is a separate type from
 * GiftListEntity.GiftEntity, so items from one list cannot be put in the other.
 */
package com.uu.plugin.entity;

import java.util.List;

public class RedGiftListEntity {

    private String total_money;
    private List<GiftEntity> list;

    public List<GiftEntity> getList() {
        return list;
    }

    public String getTotal_money() {
        return total_money;
    }

    /**
     * The list is stored by reference, not copied.
     */
    public void setList(List<GiftEntity> list) {
        this.list = list;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    /**
     * Non-static inner class: each item is bound to an outer RedGiftListEntity, so creating one
     * needs an enclosing instance.
     */
    public class GiftEntity {

        private String id;
        private String game_id;
        private String title;
        private String level;
        private String day;
        private String money;
        /**
         * status is a primitive int, so an item that was never set reads 0 rather than null.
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
