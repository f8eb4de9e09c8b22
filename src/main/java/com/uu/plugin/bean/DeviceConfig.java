/*
 * Holds four device identifier strings and a user-agent string as a plain mutable bean. Each field
 * is read and written only through its own getter and setter, with no checks, so any field stays
 * null until its setter is called.
 */
package com.uu.plugin.bean;

public class DeviceConfig {
    private String oaid;
    private String imei;
    private String androidId;
    private String uuid;
    private String ua;

    public String getAndroidId() {
        return androidId;
    }

    public String getImei() {
        return imei;
    }

    public String getOaid() {
        return oaid;
    }

    public String getUa() {
        return ua;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Joins all five fields into one line, wrapping each value in single quotes; a field never
        // set prints as oaid='null'.
        return "DeviceConfig{" +
                "oaid='" + oaid + '\'' +
                ", imei='" + imei + '\'' +
                ", androidId='" + androidId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", ua='" + ua + '\'' +
                '}';
    }
}
