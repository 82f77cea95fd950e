/*
 * Holds the logged-in user's id, token and extra info as mutable strings that start empty, so a
 * reader sees "" rather than null until a setter runs.
 */
package com.fennolor.sdk.core.open;

public class Account {
    private String userId = "";
    private String token = "";
    private String extInfo = "";

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getExtInfo() { return extInfo; }
    public void setExtInfo(String extInfo) { this.extInfo = extInfo; }
}
