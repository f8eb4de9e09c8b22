/*
 * Describes a bound game role: ids for role, server, game and user, the role name, a creation
 * date, an elevel and a money value. It has the same eight string fields as GiftTaskEntity and
 * RedBindRoleEntity, and each accessor only reads or writes its field.
 */
package com.uu.plugin.entity;

public class GiftBindRoleEntity {

    private String create_date;
    private String elevel;
    private String game_id;
    /**
     * Money is kept as a String, so any arithmetic needs the caller to parse it first; like every
     * field here it is null until set.
     */
    private String money;
    private String role_id;
    private String role_name;
    private String server_id;
    private String user_id;

    public String getCreate_date() {
        return create_date;
    }

    public String getElevel() {
        return elevel;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getMoney() {
        return money;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setElevel(String elevel) {
        this.elevel = elevel;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
