// Stand-in for River's account and order server, run in-process: it gives each platform identity
// one lasting account (userId, timeStamp, sign) and keeps the server-code reports and orders it is sent.
package com.lanrato.riverserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RiverServer {
    private static final Map<String, String> userIds = new HashMap<>();
    private static final List<Map<String, String>> serverCodeReports = new ArrayList<>();
    private static final List<Map<String, String>> orders = new ArrayList<>();
    private static int nextUserId = 100001;

    /**
     * Logs in the platform identity of userType; the same (userType, identity) always gets the same
     * userId. Answers userId, timeStamp (seconds), sign = MD5(userId + timeStamp + gid), device,
     * gameCode (gid), channelId (pid) and userType.
     */
    public static synchronized Map<String, String> login(String userType, String identity, String device, String gid, String pid) {
        String key = userType + ":" + identity;
        String userId = userIds.get(key);
        if (userId == null) {
            userId = String.valueOf(nextUserId++);
            userIds.put(key, userId);
        }
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> account = new HashMap<>();
        account.put("userId", userId);
        account.put("timeStamp", timeStamp);
        account.put("sign", md5(userId + timeStamp + gid));
        account.put("device", device);
        account.put("gameCode", gid);
        account.put("channelId", pid);
        account.put("userType", userType);
        return account;
    }

    public static synchronized void reportServerCode(String userId, String serverCode, String roleId, String roleName) {
        Map<String, String> report = new HashMap<>();
        report.put("userId", userId);
        report.put("serverCode", serverCode);
        report.put("roleId", roleId);
        report.put("roleName", roleName);
        serverCodeReports.add(report);
    }

    public static synchronized void placeOrder(Map<String, String> order) {
        orders.add(new HashMap<>(order));
    }

    public static synchronized List<Map<String, String>> getServerCodeReports() {
        return new ArrayList<>(serverCodeReports);
    }

    public static synchronized List<Map<String, String>> getOrders() {
        return new ArrayList<>(orders);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
