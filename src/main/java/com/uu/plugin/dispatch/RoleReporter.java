/*
 * Parses role JSON from the host with Gson and passes it to a RoleLoginReporter as a create or an
 * upgrade. Both paths show a toast and stop when no user is logged in. Both stop quietly when
 * parsing yields null, as it does for empty input.
 */
package com.uu.plugin.dispatch;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uu.plugin.bean.RoleInfo;
import com.uu.plugin.init.RoleLoginReporter;
import com.uu.plugin.utils.ToastUtils;

public class RoleReporter {

    private static RoleReporter instance;
    private RoleLoginReporter roleManager;

    private RoleReporter() {
        roleManager = new RoleLoginReporter();
    }

    //DCL
    public static RoleReporter getInstance() {
        if (instance == null) {
            synchronized (RoleReporter.class) {
                if (instance == null)
                    instance = new RoleReporter();
            }
        }
        return instance;
    }

    public void reportCreateRole(String data) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            ToastUtils.show("");
            return;
        }
        Gson gson = new Gson();
        RoleInfo roleInfo = gson.fromJson(data,
                new TypeToken<RoleInfo>() {
                }.getType());
        if (roleInfo == null) {
            return;
        }
        //上报角色信息
        roleManager.createRole(roleInfo);
    }

    /**
     * Returns the reporter made in the constructor, the same object both report methods use.
     */
    public RoleLoginReporter getRoleManager() {
        return roleManager;
    }

    /**
     * Same checks as reportCreateRole, but the parsed role goes to upgradeRole.
     */
    public void reportUpdateRole(String data) {

        if (!LoginManager.getInstance().isLoggedIn()) {
            ToastUtils.show("");
            return;
        }
        Gson gson = new Gson();
        RoleInfo roleInfo = gson.fromJson(data,
                new TypeToken<RoleInfo>() {
                }.getType());
        if (roleInfo == null) {
            return;
        }
        //上报角色信息
        roleManager.upgradeRole(roleInfo);
    }
}
