// Stand-in for the QuickGame SDK's role bean (sign-in, billing and analytics service, not served).
package com.quickgame.android.sdk.bean;

public class QGRoleInfo {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String serverName;
    private String serverId;
    private String roleBalance;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    @Override
    public String toString() {
        return "role " + roleId + " name=" + roleName + " level=" + roleLevel + " vip=" + vipLevel + " balance="
                + roleBalance + " server=" + serverId + " " + serverName;
    }
}
