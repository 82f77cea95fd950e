package com.fennolor.sdk.core.open;

import java.util.Map;

/**
 * The engine's role info, read from its map under the keys zoneId (an integer as text), roleId,
 * roleName and lv.
 */
public class UserInfo {
    private final Map<String, String> info;

    public UserInfo(Map<String, String> info) {
        this.info = info;
    }

    public int getZoneId() { return Integer.parseInt(info.get("zoneId")); }
    public String getRoleId() { return info.get("roleId"); }
    public String getRoleName() { return info.get("roleName"); }
    public String getLv() { return info.get("lv"); }
}
