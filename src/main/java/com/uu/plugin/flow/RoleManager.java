/*
 * Forwards role creation and upgrade reports from the game to RoleReportService. Each call needs a
 * logged-in user; otherwise a toast is shown. Each call parses its JSON into RoleInfo and skips
 * the report when the result is null. The same service object is shared through getRoleHelper,
 * which the login flow uses to report logins.
 */
package com.uu.plugin.flow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uu.plugin.bean.RoleInfo;
import com.uu.plugin.login.RoleReportService;
import com.uu.plugin.utils.ToastHelper;

public class RoleManager {
    private static RoleManager instance;
    private RoleReportService roleHelper = new RoleReportService();

    private RoleManager() {
    }

    public static RoleManager getInstance() {
        if (instance == null) {
            synchronized (RoleManager.class) {
                if (instance == null) {
                    instance = new RoleManager();
                }
            }
        }
        return instance;
    }

    public void onRoleCreate(String roleInfoJson) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            ToastHelper.show("");
            return;
        }
        // Gson returns null for empty JSON input, which the next check turns into a silent no-op.
        RoleInfo roleInfo = new Gson().fromJson(roleInfoJson, new TypeToken<RoleInfo>() {}.getType());
        if (roleInfo == null) {
            return;
        }
        roleHelper.reportRoleCreate(roleInfo);
    }

    public RoleReportService getRoleHelper() {
        return roleHelper;
    }

    public void onRoleUpdate(String roleUpgradeInfoJson) {
        if (!LoginManager.getInstance().isLoggedIn()) {
            ToastHelper.show("");
            return;
        }
        // The upgrade JSON is read into the same RoleInfo type as a role creation.
        RoleInfo roleInfo = new Gson().fromJson(roleUpgradeInfoJson, new TypeToken<RoleInfo>() {}.getType());
        if (roleInfo == null) {
            return;
        }
        roleHelper.reportRoleUpgrade(roleInfo);
    }
}
