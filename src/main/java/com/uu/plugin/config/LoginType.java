/*
 * Two login kinds, each carrying a private numeric code with no accessor.
 */
package com.uu.plugin.config;

public enum  LoginType {
    Login(1001),
    SwitchAccountLogin(1002);

    private int code = 0;
    private LoginType(int code) {
        this.code = code;
    }
}
