/*
 * Holds four game identifiers as strings: game, app, server and sign values, each with a plain
 * getter and setter.
 */
package com.uu.plugin.entity;

public class GameConfig {

    //游戏Sdk ID
    private String UUGameID = "";

    //游戏AppID
    private String UUAppID = "";

    //游戏ServiceerID
    private String UUServerID = "";

    /**
     * Like the three fields above, this starts as an empty string, so each getter returns ""
     * rather than null until its setter runs; a setter given null does store null.
     */
    private String UUSign = "";

    public String getUUAppID() {
        return UUAppID;
    }

    public String getUUGameID() {
        return UUGameID;
    }

    public String getUUServerID() {
        return UUServerID;
    }

    public String getUUSign() {
        return UUSign;
    }

    public void setUUAppID(String UUAppID) {
        this.UUAppID = UUAppID;
    }

    public void setUUGameID(String UUGameID) {
        this.UUGameID = UUGameID;
    }

    public void setUUServerID(String UUServerID) {
        this.UUServerID = UUServerID;
    }

    public void setUUSign(String UUSign) {
        this.UUSign = UUSign;
    }

}
