/*
 * Plain public-field record of one saved login account: username, password and user id.
 */
package com.uu.plugin.bean;

/*
 * 描述: 历史登录帐号
 */
public class LoginHistoryBean {
    public String username;
    public String password;
    public String userid;
}
