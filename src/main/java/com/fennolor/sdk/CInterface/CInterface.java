/*
 * Static entry points the engine calls, all routed to one SDKBase kept in a static field. An
 * instance must be built first to store the activity, and then init must run: it creates the
 * Janpan37SDK object, and until then sdk is null. init installs the single result listener that
 * turns each SDK result into one OnSDKResult call, and it starts the trackers with keys from the
 * SDK's init config. Lifecycle, event and engine calls are forwarded with null callbacks, so no
 * completion comes back for them.
 */
package com.fennolor.sdk.CInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.fennolor.sdk.core.open.Account;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.unisdk.Janpan37SDK;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between the game engine and Java. The engine calls the static methods; every SDK
 * result goes back to it through OnSDKResult (code 0 success, 1 failed, 2 cancelled).
 */
public class CInterface {
    private static final String TAG = "CInterface";

    /**
     * Set by the constructor and read by init for the SDK, AppsFlyer and Bugly, so the constructor
     * must run before init.
     */
    public static Activity mActivity = null;
    private static SDKBase sdk = null;
    /**
     * Static and never reset, so it holds for every later init in the process.
     */
    private static boolean trackersStarted = false;

    /**
     * Implemented on the engine's native side; outside a successful login, userId, token and
     * extInfo are passed as empty strings.
     */
    private static native void OnSDKResult(String action, int code, String msg, String userId, String token, String extInfo);

    public CInterface(Activity activity) {
        mActivity = activity;
        new ZLPermission(activity);
    }

    public static void SetDebug(boolean debug) {
        LogUtil.setDebug(debug);
    }

    public static void init(int type, String param) {
        LogUtil.d(TAG, "init " + type + " " + param);
        // Each init makes a new SDK object. The listener below reads the static sdk field when it
        // fires, so it takes the account of the newest object.
        sdk = new Janpan37SDK();
        sdk.setResultListener(new SDKInterface.ResultListener() {
            @Override
            public void onResult(String action, int code, String msg) {
                String userId = "";
                String token = "";
                String extInfo = "";
                // For example, "login" with code 1 (failed) or "pay" with code 0 leaves all three
                // strings empty.
                if (action.equals("login") && code == SDKInterface.CODE_SUCCESS) {
                    Account account = sdk.getAccount();
                    userId = account.getUserId();
                    token = account.getToken();
                    extInfo = account.getExtInfo();
                }
                Log.i(TAG, "to engine: " + action + " " + code + " " + msg + " " + userId + " " + token + " " + extInfo);
                OnSDKResult(action, code, msg, userId, token, extInfo);
            }
        });
        // The listener is set before sdk.init, so a result reported while init runs already
        // reaches the engine.
        sdk.init(mActivity);

        // AppsFlyer and Bugly start once per process, with the keys of the shipped config.
        if (!trackersStarted) {
            trackersStarted = true;
            // Read only after sdk.init, because SDKBase.init is what loads this map from the
            // config reader.
            Map<String, Param> config = sdk.getInitConfig();
            AppsFlyerLib.getInstance().init(config.get("appsflyerDevKey").getStringValue(), null, mActivity.getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(mActivity.getApplication());
            CrashReport.initCrashReport(mActivity.getApplicationContext(), config.get("buglyAppId").getStringValue(), false);
        }
    }

    public static void onCreate(Bundle savedInstanceState) {
        sdk.onCreate(savedInstanceState, null);
    }

    public static void onResume() {
        sdk.onResume(null);
    }

    public static void onPause() {
        sdk.onPause(null);
    }

    public static void onStop() {
        sdk.onStop(null);
    }

    public static void onDestroy() {
        sdk.onDestroy(null);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data, null);
    }

    public static void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent, null);
    }

    /**
     * Sent as the custom action named TrackEvent; the String it returns is dropped.
     */
    public static void TrackEvent(HashMap<String, String> parmap) {
        sdk.customAction("TrackEvent", parmap, null);
    }

    // Called by the engine.

    public static void login() {
        sdk.doLogin();
    }

    public static void logout() {
        sdk.doLogout();
    }

    /**
     * OrderParams wraps the engine's map and reads keys from it when asked; doPay stamps a new
     * order id before the channel sees the order.
     */
    public static void pay(HashMap<String, String> orderParams) {
        sdk.doPay(new OrderParams(orderParams));
    }

    /** type is a UserInfoType name: LOGIN, CREATE_ROLE or ROLE_LEVEL_CHANGE. */
    public static void submitUserInfo(String type, HashMap<String, String> info) {
        // Enum valueOf is case-sensitive and throws IllegalArgumentException for any other name,
        // such as "login".
        sdk.submitUserInfo(SDKInterface.UserInfoType.valueOf(type), new UserInfo(info), null);
    }

    /**
     * Returns what the SDK answers; SDKBase's default gives "" for an action it does not handle.
     */
    public static String customAction(String action, HashMap<String, String> params) {
        return sdk.customAction(action, params, null);
    }

    public static boolean checkSelfPermission(String permission, boolean request) {
        return ZLPermission.mInstance.checkSelfPermission(permission, request);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZLPermission.mInstance.onRequestPermissionsResult(false);
    }
}
