/*
 * Holds a logged-in user's account data: username, ids, password, contact details, token, creation
 * time, user type, identity fields and two IsTanEntity objects, plus a transient flag. Apart from
 * that flag, every field is private with a plain getter and setter, and all start as null.
 */
package com.uu.plugin.entity;

public class LoginUserInfoEntity {

    private String username;
    private String app_user_id;
    /**
     * password and token are kept as plain strings and handed out as-is by their getters; nothing
     * here masks or clears them.
     */
    private String password;
    private String email;
    private String phone;
    private String game_server_user_id;
    private String user_id;
    private String token;
    private String create_time;
    private String user_type;
    /**
     * is_tan and is_check are nested IsTanEntity objects rather than strings, and they stay null
     * until set, so reading them needs a null check.
     */
    private IsTanEntity is_tan;
    private IsTanEntity is_check;
    /**
     * is_gift is a raw string with no boolean helper here, unlike isIs_Ali in GiftRoleInfoEntity,
     * so callers compare its value themselves.
     */
    private String is_gift;
    private String identity_card;
    private String name_type;

    /**
     * Unlike the other fields this one is public, has no accessors and starts false; being
     * transient, serialization honoring that modifier skips it.
     */
    public transient boolean isJumpRegSucc = false;//首次网络游戏账号登录 现成注册账号成功 之后跳转过来 标志一下

    public String getApp_user_id() {
        return app_user_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getEmail() {
        return email;
    }

    public String getGame_server_user_id() {
        return game_server_user_id;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public IsTanEntity getIs_check() {
        return is_check;
    }

    public String getIs_gift() {
        return is_gift;
    }

    public IsTanEntity getIs_tan() {
        return is_tan;
    }

    public String getName_type() {
        return name_type;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getUsername() {
        return username;
    }

    public void setApp_user_id(String app_user_id) {
        this.app_user_id = app_user_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGame_server_user_id(String game_server_user_id) {
        this.game_server_user_id = game_server_user_id;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }

    public void setIs_check(IsTanEntity is_check) {
        this.is_check = is_check;
    }

    public void setIs_gift(String is_gift) {
        this.is_gift = is_gift;
    }

    public void setIs_tan(IsTanEntity is_tan) {
        this.is_tan = is_tan;
    }

    public void setName_type(String name_type) {
        this.name_type = name_type;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUsername(String username) {
        this.username = username;
    }


}
