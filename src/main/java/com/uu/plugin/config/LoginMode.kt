/*
 * Separates a normal login from an account-switch login, each carrying a private numeric code.
 */
package com.uu.plugin.config

enum class LoginMode(private val code: Int) {
    Login(1001), SwitchAccountLogin(1002);
}
