package com.fennolor.sdk.core.param;

import java.util.Map;

/**
 * The engine's order, read from its map under these keys: roleId, roleName, lv, price,
 * exchangeRate, productId, productCount, currencyName, appName, serverId (an integer as text),
 * serverName, balance, vip, partyName, company, ext. A missing key reads as null.
 */
public class OrderParams {
    private final Map<String, String> params;

    public OrderParams(Map<String, String> params) {
        this.params = params;
    }

    public String getRoleId() { return params.get("roleId"); }
    public String getRoleName() { return params.get("roleName"); }
    public String getLv() { return params.get("lv"); }
    public String getPrice() { return params.get("price"); }
    public String getExchangeRate() { return params.get("exchangeRate"); }
    public String getProductId() { return params.get("productId"); }
    public String getProductCount() { return params.get("productCount"); }
    public String getCurrencyName() { return params.get("currencyName"); }
    public String getAppName() { return params.get("appName"); }
    public int getServerId() { return Integer.parseInt(params.get("serverId")); }
    public String getServerName() { return params.get("serverName"); }
    public String getBalance() { return params.get("balance"); }
    public String getVip() { return params.get("vip"); }
    public String getPartyName() { return params.get("partyName"); }
    public String getCompany() { return params.get("company"); }
    public String getExt() { return params.get("ext"); }
}
