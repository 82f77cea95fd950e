/*
 * Account and purchase front end for the app. sqSDKInit must run first: it loads river_config.json
 * from the assets and sets the ids, Google app info, device id, router and Twitter client that
 * later calls use. Each login path (guest, Google, Facebook, Twitter) reduces the platform's
 * answer to one identity string for loginAccount. loginAccount asks RiverServer for the account
 * map and keeps it as the session. Logout, the user center, purchases and reports read that map.
 * Facebook logins and user-center choices park their callbacks in fields until an activity result
 * or the user's pick arrives.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.lanrato.riverserver.PlayBilling;
import com.lanrato.riverserver.RiverServer;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.functions.twitter.TwitterApi;
import com.lanrato.riversdk.functions.twitter.callback.TwitterAuthCallback;
import com.lanrato.riversdk.router.RiverRouter;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * River's entry point: init, the platform logins, logout, user center, purchase and reports.
 * Results go to SDKCallback: 1 success, 0 failure (with "msg").
 */
public class RiverSDKApi {
    private static final String TAG = "RiverSDKApi";
    public static final String GOOGLE_AUTH_PATH = "/googleplay/auth";
    public static final String ACTION_FACEBOOK_LOGIN = "com.facebook.katana.LOGIN";
    /**
     * Only results with this request code are routed from onActivityResult to onFacebookResult.
     */
    public static final int FACEBOOK_REQUEST_CODE = 64206;
    /**
     * Order matters: switchAccount maps indexes 0 to 3 to Google, Facebook, Twitter and Guest, and
     * index 4, or any other, to logout.
     */
    private static final String[] USER_CENTER_ITEMS = {"Google", "Facebook", "Twitter", "Guest", "Log out"};

    /**
     * Twitter user id by session token, kept as long as Twitter's session.
     */
    private static final Map<String, String> twitterUserIds = new HashMap<>();

    private final String region;
    private final TwitterApi twitterApi = new TwitterApi();
    /**
     * gid, pid and device are filled by sqSDKInit and sent with every login; they stay null if
     * init fails before reaching them.
     */
    private String gid;
    private String pid;
    private String device;
    private PlatformInfo.AppInfo googleAppInfo;
    /**
     * The session as RiverServer.login returned it; null before a login and after endSession.
     * Logout reads its userType, and purchases and reports read its userId.
     */
    private Map<String, String> account;
    /**
     * Receives the results of logins and logouts picked in the user center. It is read when a
     * result arrives, so it must be set by then.
     */
    private SDKCallback switchAccountCallback;
    /**
     * Holds the pending Facebook callback from startActivityForResult until onFacebookResult,
     * which clears it so a result is delivered at most once.
     */
    private SDKCallback facebookCallback;

    public RiverSDKApi(String region) {
        this.region = region;
    }

    public void sqSDKInit(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "init, region " + region);
        Map<String, String> params = new HashMap<>();
        // try-with-resources closes the asset stream on every path. Any exception, such as a
        // missing JSON key, ends in status 0 with the reason under msg.
        try (InputStream in = activity.getAssets().open("river_config.json")) {
            // The \A delimiter makes Scanner return the whole stream as one token, the full file
            // text.
            JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            gid = config.getString("gid");
            pid = config.getString("pid");
            googleAppInfo = new PlatformInfo.AppInfo(config.getString("googleServerClientId"));
            device = deviceId(activity);
            RiverRouter.init(activity);
            twitterApi.init(activity, config.getString("twitterConsumerKey"), config.getString("twitterConsumerSecret"), false);
            // A failure later in the block keeps what was already put; for example, a missing
            // ptCode leaves packageName, gid and pid next to msg.
            params.put("packageName", activity.getPackageName());
            params.put("gid", gid);
            params.put("pid", pid);
            params.put("ptCode", config.getString("ptCode"));
            params.put("device", device);
        } catch (Exception e) {
            params.put("msg", "init failed: " + e);
            callback.onResult(0, params);
            return;
        }
        callback.onResult(1, params);
    }

    /**
     * ANDROID_ID, or when the system has none an id made once and kept in the app's preferences.
     */
    private static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isNotEmpty(id)) {
            return id;
        }
        // The generated UUID is stored with apply and read back on later calls, so it survives app
        // restarts as long as the app's data is kept.
        SharedPreferences prefs = context.getSharedPreferences("river_sdk", Context.MODE_PRIVATE);
        id = prefs.getString("device", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device", id).apply();
        }
        return id;
    }

    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        switchAccountCallback = callback;
    }

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        // The device id fixed at init is the guest identity, so one device maps to one guest
        // account.
        loginAccount("ANYNOMOUS_TYPE", device, callback);
    }

    public void sqSDKGoogleLogin(Activity activity, final SDKCallback callback) {
        AuthHandler handler = RiverRouter.getHandler(GOOGLE_AUTH_PATH);
        // The third argument is 0 here, where a sign-in is wanted, and 1 in sqSDKLogout.
        handler.login(activity, googleAppInfo, 0, new AuthCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                // The id token stands for the Google account.
                loginAccount("GOOGLE_TYPE", data.getString("idToken"), callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                fail(callback, msg);
            }
        });
    }

    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
        facebookCallback = callback;
        try {
            activity.startActivityForResult(new Intent(ACTION_FACEBOOK_LOGIN), FACEBOOK_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // Cleared so that a later result for this code is ignored instead of answering this
            // callback.
            facebookCallback = null;
            fail(callback, "Facebook is not available");
        }
    }

    private void onFacebookResult(int resultCode, Intent data) {
        // Taken and cleared first, so a repeated or unexpected result finds null and returns
        // without calling anyone.
        SDKCallback callback = facebookCallback;
        facebookCallback = null;
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing userId extra gives null, which loginAccount turns into a failure.
            loginAccount("FACEBOOK_TYPE", data.getStringExtra("userId"), callback);
        } else {
            fail(callback, "Facebook login cancelled or failed");
        }
    }

    public void sqSDKTwitterLogin(Activity activity, final SDKCallback callback) {
        twitterApi.login(activity, new TwitterAuthCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle data) {
                // The cached session gives only token and secret: the user id seen with that token
                // stands for the user, else the token itself.
                String token = data.getString(TwitterApi.KEY_TOKEN);
                String identity = data.getString(TwitterApi.KEY_USER_ID);
                if (StringUtils.isNotEmpty(identity)) {
                    // Remembered per token for later logins that come back without an id.
                    twitterUserIds.put(token, identity);
                } else {
                    // For example, a token t1 seen earlier with id 42 gives 42, and a token never
                    // seen gives t1 itself. The map is static, so this holds across objects in the
                    // process.
                    identity = twitterUserIds.containsKey(token) ? twitterUserIds.get(token) : token;
                }
                loginAccount("TWITTER_TYPE", identity, callback);
            }

            @Override
            public void onFailed(String msg) {
                fail(callback, msg);
            }
        });
    }

    /**
     * Every login path ends here. A null or empty identity fails before any server call. Otherwise
     * the returned map becomes the session and the callback gets a copy, so switchAccount adding
     * isLogout to it leaves account untouched.
     */
    private void loginAccount(String userType, String identity, SDKCallback callback) {
        if (StringUtils.isEmpty(identity)) {
            fail(callback, userType + " login gave no identity");
            return;
        }
        account = RiverServer.login(userType, identity, device, gid, pid);
        LogHelper.i(TAG, "logged in " + userType + " userId = " + account.get("userId"));
        callback.onResult(1, new HashMap<>(account));
    }

    /**
     * Failure answers always carry status 0 and a map holding only msg.
     */
    private static void fail(SDKCallback callback, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("msg", msg);
        callback.onResult(0, params);
    }

    /**
     * Signs out of the platform in use (Google through its handler, Twitter) and ends the session.
     */
    public void sqSDKLogout(Activity activity, final SDKCallback callback) {
        // With no session userType is "", so neither platform branch runs and only the local
        // session ends.
        String userType = account == null ? "" : account.get("userType");
        if ("GOOGLE_TYPE".equals(userType)) {
            AuthHandler handler = RiverRouter.getHandler(GOOGLE_AUTH_PATH);
            // Google sign-out answers asynchronously. The session ends only in onSuccess, so on
            // failure account stays set.
            handler.login(activity, googleAppInfo, 1, new AuthCallback<Bundle>() {
                @Override
                public void onSuccess(Bundle data) {
                    endSession(callback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    fail(callback, msg);
                }
            });
            return;
        }
        if ("TWITTER_TYPE".equals(userType)) {
            // Twitter sign-out is not awaited; the session ends right after it.
            twitterApi.logout();
        }
        endSession(callback);
    }

    private void endSession(SDKCallback callback) {
        // After this, purchases and server-code reports send a null userId.
        account = null;
        Map<String, String> params = new HashMap<>();
        params.put("msg", "logged out");
        callback.onResult(1, params);
    }

    /**
     * The user center: a dialog with the account and items to log in with another platform or log out.
     */
    public void sqSDKPresentUserCenterView(final Activity activity, final ShowViewCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Account: " + (account == null ? "none" : account.get("userId")))
                .setItems(USER_CENTER_ITEMS, (d, which) -> switchAccount(activity, which))
                .setOnDismissListener(d -> callback.onViewDismiss())
                .create();
        // AlertDialog.Builder has no show-listener setter, so the listener is set on the built
        // dialog before show.
        dialog.setOnShowListener(d -> callback.onViewShow());
        dialog.show();
    }

    private void switchAccount(Activity activity, int item) {
        // A success gains isLogout: "1" for item 4 and "0" for the logins. A failure passes
        // through unchanged.
        SDKCallback switched = (statusCode, params) -> {
            if (statusCode == 1) {
                params.put("isLogout", item == 4 ? "1" : "0");
            }
            switchAccountCallback.onResult(statusCode, params);
        };
        switch (item) {
            case 0:
                sqSDKGoogleLogin(activity, switched);
                break;
            case 1:
                sqSDKFacebookLogin(activity, switched);
                break;
            case 2:
                sqSDKTwitterLogin(activity, switched);
                break;
            case 3:
                sqSDKAutoLogin(activity, switched);
                break;
            // Covers index 4, Log out, and any index past the list.
            default:
                sqSDKLogout(activity, switched);
                break;
        }
    }

    /**
     * Buys productId through Google Play billing; a paid purchase becomes an order on River's
     * server. Answers 1 paid, -1 cancelled, 10001 unpaid.
     */
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String level, String serverId,
                                   String productId, String orderId, String ext, SDKCallback callback) {
        Map<String, String> params = new HashMap<>();
        // productId is in the answer map whatever the outcome.
        params.put("productId", productId);
        // Only three outcomes are told apart: PAID, CANCELLED, and any other answer as unpaid.
        int answer = PlayBilling.purchase(productId, orderId);
        if (answer == PlayBilling.PAID) {
            Map<String, String> order = new HashMap<>();
            order.put("userId", account == null ? null : account.get("userId"));
            order.put("orderId", orderId);
            order.put("productId", productId);
            order.put("roleId", roleId);
            order.put("roleName", roleName);
            order.put("level", level);
            order.put("serverId", serverId);
            order.put("ext", ext);
            // The order is placed before the success answer, so the callback runs only after
            // placeOrder returns.
            RiverServer.placeOrder(order);
            params.put("msg", "paid " + productId);
            callback.onResult(1, params);
        } else if (answer == PlayBilling.CANCELLED) {
            params.put("msg", "purchase cancelled");
            callback.onResult(-1, params);
        } else {
            params.put("msg", "unpaid");
            callback.onResult(10001, params);
        }
    }

    public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
        RiverServer.reportServerCode(account == null ? null : account.get("userId"), serverCode, roleId, roleName);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to each AuthHandler and to the Twitter client, whatever the request
        // code; only the Facebook step checks it.
        for (Object handler : RiverRouter.getHandlers()) {
            if (handler instanceof AuthHandler) {
                ((AuthHandler) handler).onActivityResult(activity, requestCode, resultCode, data);
            }
        }
        twitterApi.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == FACEBOOK_REQUEST_CODE) {
            onFacebookResult(resultCode, data);
        }
    }

    public void onCreate(Activity activity) {
        // AuthHandler and SocialHandler entries get the activity; other router entries are left
        // alone.
        for (Object handler : RiverRouter.getHandlers()) {
            if (handler instanceof AuthHandler) {
                ((AuthHandler) handler).init(activity);
            } else if (handler instanceof SocialHandler) {
                ((SocialHandler) handler).init(activity);
            }
        }
    }

    public void onDestroy(Activity activity) {
        for (Object handler : RiverRouter.getHandlers()) {
            if (handler instanceof AuthHandler) {
                ((AuthHandler) handler).release(activity);
            }
        }
    }

    /**
     * The remaining lifecycle hooks do nothing in this class.
     */
    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}
