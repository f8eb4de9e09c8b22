/*
 * Holds a user's state as plain fields: identifiers, name, type, token, auto-login string,
 * expiration, phone number, three play-time integers and several binding and auth flags. Each
 * field has a getter and a setter, and toString prints every field. The class implements
 * Serializable, and every field is a primitive or a String. Nothing here validates or links
 * fields: each setter stores its argument as given, and each getter returns the stored value.
 */
package com.uu.plugin.entity;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * Unset fields keep Java defaults: booleans are false, ints are 0 and Strings are null. The
     * one exception is oauth_token.
     */
    private boolean is_first_login;
    /**
     * playtime, playstart and playend are independent ints. Nothing here checks that playstart is
     * at most playend, or that playtime matches their difference.
     */
    private int playtime;
    private boolean need_name_auth;
    private int playstart;
    private String user_id;
    private String username;
    private String user_type;
    /**
     * Starts as an empty string, so getOauth_token returns "" rather than null on a fresh object.
     * Calling setOauth_token(null) still stores null.
     */
    private String oauth_token  ="";
    private boolean need_bind;
    private String auto_login_str;
    private String sydid;
    private int playend;
    private String expiration;
    private boolean force_name_auth;
    private boolean is_auth;
    private boolean is_bind;
    private String phone_number;
    private boolean is_bind_role;



    public String getAuto_login_str() {
        return auto_login_str;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public int getPlayend() {
        return playend;
    }

    public int getPlaystart() {
        return playstart;
    }

    public int getPlaytime() {
        return playtime;
    }

    public String getSydid() {
        return sydid;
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

    /**
     * Reads the same is_bind field as isIs_bind. There is no setBind, so both getters change only
     * through setIs_bind.
     */
    public boolean isBind() {
        return is_bind;
    }

    public boolean isForce_name_auth() {
        return force_name_auth;
    }

    public boolean isIs_auth() {
        return is_auth;
    }

    public boolean isIs_bind() {
        return is_bind;
    }

    public boolean isIs_bind_role() {
        return is_bind_role;
    }

    public boolean isIs_first_login() {
        return is_first_login;
    }

    public boolean isNeed_bind() {
        return need_bind;
    }

    public boolean isNeed_name_auth() {
        return need_name_auth;
    }

    public void setAuto_login_str(String auto_login_str) {
        this.auto_login_str = auto_login_str;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setForce_name_auth(boolean force_name_auth) {
        this.force_name_auth = force_name_auth;
    }

    public void setIs_auth(boolean is_auth) {
        this.is_auth = is_auth;
    }

    public void setIs_bind(boolean is_bind) {
        this.is_bind = is_bind;
    }

    public void setIs_bind_role(boolean is_bind_role) {
        this.is_bind_role = is_bind_role;
    }

    public void setIs_first_login(boolean is_first_login) {
        this.is_first_login = is_first_login;
    }

    public void setNeed_bind(boolean need_bind) {
        this.need_bind = need_bind;
    }

    public void setNeed_name_auth(boolean need_name_auth) {
        this.need_name_auth = need_name_auth;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setPlayend(int playend) {
        this.playend = playend;
    }

    public void setPlaystart(int playstart) {
        this.playstart = playstart;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public void setSydid(String sydid) {
        this.sydid = sydid;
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

    /**
     * Quotes String fields in single quotes and leaves booleans and ints bare. A fresh User
     * therefore prints is_first_login=false, playtime=0, user_id='null' and oauth_token=''. Null
     * strings appear as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "User{" +
                "is_first_login=" + is_first_login +
                ", playtime=" + playtime +
                ", need_name_auth=" + need_name_auth +
                ", playstart=" + playstart +
                ", user_id='" + user_id + '\'' +
                ", username='" + username + '\'' +
                ", user_type='" + user_type + '\'' +
                ", oauth_token='" + oauth_token + '\'' +
                ", need_bind=" + need_bind +
                ", auto_login_str='" + auto_login_str + '\'' +
                ", sydid='" + sydid + '\'' +
                ", playend=" + playend +
                ", expiration='" + expiration + '\'' +
                ", force_name_auth=" + force_name_auth +
                ", is_auth=" + is_auth +
                ", is_bind=" + is_bind +
                ", phone_number='" + phone_number + '\'' +
                ", is_bind_role=" + is_bind_role +
                '}';
    }
}
