/*
 * Carries per-device identifiers, channel data, a gift flag and the two agreement addresses as one
 * mutable bean, each value read and written through its own getter and setter. Most string fields
 * start with a fixed default, but the device identifiers and channelInfo start as null. Two
 * getters do not return the field as stored. getChannelInfo substitutes an empty ChannelInfo when
 * none is set, and getIs_gift turns the string flag into a boolean. No setter validates its input,
 * and setters can be called in any order.
 */
package com.uu.plugin.bean;

import java.util.HashMap;

public class ExtraConfig {

    private String oaid;//设备的oaid
    private String imei; //设备的imei
    private String androidId; //设备的androidId
    private String uuid; //设备的uuid
    private String ua; //设备的ua

    private ChannelInfo channelInfo;
    /**
     * Held separately from channelInfo: setting one never updates the other, so a caller that
     * needs both must set both.
     */
    private String channelInfoJson = "";

    private String ttChannelId = "";
    private String ttVersion = "";

    /**
     * Starts as "1" and stays so until setChannelType is called; nothing here restricts which
     * strings it may hold.
     */
    private String channelType = "1";

    /**
     * Kept as a string; only the exact value "1" reads as true through getIs_gift, so the default
     * "2", null or any other text all mean false.
     */
    private String is_gift = "2";

    private String gift_task_content = "";

    private String user_agreement_url = "http://docs.example/common/deal.html";//用户协议的跳转地址
    private String privacy_policy_url = "http://docs.example/common/user.html";//隐私协议的跳转地址


    public String getAndroidId() {
        return androidId;
    }

    public ChannelInfo getChannelInfo() {
        // While channelInfo is unset this builds a new empty ChannelInfo on every call, so callers
        // never get null. Changes made to that returned object are lost, because it is not stored;
        // call setChannelInfo to keep one.
        return channelInfo == null ? new ChannelInfo("", new HashMap<>()) : channelInfo;
    }

    public String getChannelInfoJson() {
        return channelInfoJson;
    }
    public String getChannelType() {
        return channelType;
    }

    public String getGift_task_content() {
        return gift_task_content;
    }

    public String getImei() {
        return imei;
    }

    /**
     * is_gift 为 "1" 时返回 true
     */
    public boolean getIs_gift() {
        // Calling equals on the literal keeps this working after setIs_gift(null), which yields
        // false rather than throwing.
        return "1".equals(is_gift);
    }

    public String getOaid() {
        return oaid;
    }

    public String getPrivacy_policy_url() {
        return privacy_policy_url;
    }

    public String getTtChannelId() {
        return ttChannelId;
    }

    public String getTtVersion() {
        return ttVersion;
    }

    public String getUa() {
        return ua;
    }

    public String getUser_agreement_url() {
        return user_agreement_url;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setChannelInfoJson(String channelInfoJson) {
        this.channelInfoJson = channelInfoJson;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setGift_task_content(String gift_task_content) {
        this.gift_task_content = gift_task_content;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIs_gift(String is_gift) {
        this.is_gift = is_gift;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setPrivacy_policy_url(String privacy_policy_url) {
        this.privacy_policy_url = privacy_policy_url;
    }

    public void setTtChannelId(String ttChannelId) {
        this.ttChannelId = ttChannelId;
    }

    public void setTtVersion(String ttVersion) {
        this.ttVersion = ttVersion;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUser_agreement_url(String user_agreement_url) {
        this.user_agreement_url = user_agreement_url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Leaves out channelInfoJson and both agreement addresses. It prints channelInfo as
        // stored, so it shows "null" when unset instead of the getter's empty fallback.
        return "ExtraConfig{" +
                "oaid='" + oaid + '\'' +
                ", imei='" + imei + '\'' +
                ", androidId='" + androidId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", ua='" + ua + '\'' +
                ", channelInfo=" + channelInfo +
                ", ttChannelId='" + ttChannelId + '\'' +
                ", ttVersion='" + ttVersion + '\'' +
                ", channelType='" + channelType + '\'' +
                ", is_gift='" + is_gift + '\'' +
                ", gift_task_content='" + gift_task_content + '\'' +
                '}';
    }
}
