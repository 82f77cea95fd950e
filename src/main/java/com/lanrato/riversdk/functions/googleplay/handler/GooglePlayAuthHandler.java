/*
 * Runs Google Play sign-in and sign-out by launching GoogleActivity for a result, and reports the
 * outcome through the AuthCallback saved by the latest loginWithBundle call. login passes an empty
 * Bundle to loginWithBundle, which picks a request code from loginType and starts the activity.
 * The host must forward onActivityResult here. That method dispatches by request code to the login
 * or logout result handler, and each of those switches on the result code. Login failures report
 * 80003 or 80002, and logout failures report 80007 or 80006.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.functions.googleplay.login.GoogleLoginManager;
import com.lanrato.riversdk.router.annotation.RiverRoute;

@RiverRoute(path = "/googleplay/auth")
public class GooglePlayAuthHandler extends AuthHandler {
    public static final String TAG = "GooglePlayAuthHandler";
    private int loginType;
    public GoogleLoginManager googleLoginManager = new GoogleLoginManager();
    /**
     * Each loginWithBundle call overwrites this field, and every result handler reads it, so if a
     * second call comes before the first result arrives, the first result goes to the newer
     * callback.
     */
    private AuthCallback<Bundle> authCallback;

    @Override
    public String getName() {
        return "GooglePlayAuth";
    }

    @Override
    public void init(Context context) {

    }

    /**
     * 登录前判断当前登录环境是否可用
     *
     * @param context    context
     * @param appInfo    游戏开发商平台注册应用的基础信息
     * @param preCallback preCallback
     */
    @Override
    public void checkAvailable(Context context, PlatformInfo.AppInfo appInfo, AuthCallback<Integer> preCallback) {
        // Reports 1 without inspecting the context or appInfo. With a null callback the check does
        // nothing.
        if (preCallback != null) {
            preCallback.onSuccess(1);
        }
    }

    /**
     * Login without extra bundle data
     *
     * @param activity        activity
     * @param appInfo         游戏开发商平台注册应用的基础信息
     * @param loginType       登录类型
     * @param authCallback    authCallback
     */
    @Override
    public void login(Activity activity, PlatformInfo.AppInfo appInfo, int loginType,
                             AuthCallback<Bundle> authCallback) {
        // Passes a fresh empty Bundle so both entry points share one code path.
        loginWithBundle(activity, appInfo, loginType, new Bundle(), authCallback);
    }

    @Override
    public void loginWithBundle(Activity activity, PlatformInfo.AppInfo appInfo, int loginType, Bundle bundleData,
                             AuthCallback<Bundle> authCallback) {
        LogHelper.d(TAG, "login");
        this.loginType = loginType;
        // The callback is saved before the switch so that the later onActivityResult handlers can
        // reach it; the get-profile case also fails at once through it.
        this.authCallback = authCallback;
        // request code 80000 starts the login flow, 80001 the logout flow
        switch (loginType) {
            case 1:
                // loginType 1 launches GoogleActivity with REQUEST_CODE 80001, so its result is
                // later routed to handleLogoutResult.
                startGoogleActivity(activity, appInfo.getAppId(), 80001);
                break;
            case 2:
                if (this.authCallback != null) {
                    // No activity is started, and the code 80002 here is the same one login
                    // connection failures report.
                    this.authCallback.onFailure(80002, "GOOGLEPLAY NOT SUPPORT GET_PROFILE!!");
                }
                break;
            default:
                // Every other loginType, including 0 and negative values, starts the login flow
                // with request code 80000.
                startGoogleActivity(activity, appInfo.getAppId(), 80000);
                break;
        }

    }
    /**
     * start GoogleActivity
     *
     * @param activity      调用该接口的活动
     * @param serverClientId serverClientId
     * @param requestCode    请求code，用户区分登录和登出
     */
    private void startGoogleActivity(Activity activity, String serverClientId, int requestCode) {
        Intent intent = new Intent(activity, GoogleActivity.class);
        // The app id from appInfo is what GoogleActivity receives as its server client id.
        intent.putExtra("SERVER_CLIENT_ID", serverClientId);
        intent.putExtra("REQUEST_CODE", requestCode);
        // The same request code goes into the intent extra and into startActivityForResult, and
        // onActivityResult dispatches on the latter.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.i(TAG, "onActivityResult");
        // Request codes other than 80000 and 80001 are ignored, so results meant for other
        // activities can be forwarded here unfiltered.
        if (requestCode == 80000) {
            handleLoginResult(activity, requestCode, resultCode, data);
        } else if (requestCode == 80001) {
            handleLogoutResult(activity, requestCode, resultCode, data);
        }
    }

    private void handleLoginResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 30003 goes to success, 30002 to connection failure and 30004 to failure; any other
        // result code produces no callback at all.
        switch (resultCode) {
            case 30003:
                handleLoginSuccess(activity, data);
                break;
            case 30002:
                handleLoginConnectFailure(activity, data);
                break;
            case 30004:
                handleLoginFailure(activity);
                break;
            default:
                break;
        }
    }

    /**
     * A success result with a null intent becomes failure 80003. Otherwise the Bundle carries
     * authCode and idToken, which are null if the extras are missing, plus a localized message
     * looked up by resource name.
     */
    private void handleLoginSuccess(Activity activity, Intent data) {
        if (authCallback != null) {
            Bundle dataBundle = new Bundle();
            if (data != null) {
                String authCode = data.getStringExtra("authCode");
                String idToken = data.getStringExtra("idToken");
                dataBundle.putString("authCode", authCode);
                dataBundle.putString("idToken", idToken);
                dataBundle.putString("msg", activity.getString(ResourceUtils.getStringId(activity, "r1_gp_login_success")));
                authCallback.onSuccess(dataBundle);
            } else {
                handleLoginFailure(activity);
            }
        }
    }
    private void handleLoginFailure(Activity activity) {
        if (authCallback != null) {
            String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_login_fail"));
            authCallback.onFailure(80003, msg);
        }
    }
    private void handleLoginConnectFailure(Activity activity, Intent data) {
        if (authCallback != null) {
            // A null intent gives an empty string, and an empty or missing msg extra falls back to
            // the localized service-connect text, which is then reported with code 80002.
            String msg = data == null ? "" : data.getStringExtra("msg");
            String defMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_service_connect_fail"));
            if (StringUtils.isEmpty(msg)) {
                msg = defMsg;
            }
            authCallback.onFailure(80002, msg);
        }
    }
    private void handleLogoutResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Uses the same result-code mapping as login, but with the logout handlers and codes.
        switch (resultCode) {
            case 30003:
                handleLogoutSuccess(activity, data);
                break;
            case 30002:
                handleLogoutConnectFailure(activity, data);
                break;
            case 30004:
                handleLogoutFailure(activity);
                break;
            default:
                break;
        }
    }
    private void handleLogoutSuccess(Activity activity, Intent data) {
        if (authCallback != null) {
            Bundle dataBundle = new Bundle();
            // Unlike login success, a null intent still reports success, with an empty Bundle.
            if (data != null) {
                dataBundle.putString("code", data.getStringExtra("code"));
                dataBundle.putString("msg", data.getStringExtra("msg"));
            }
            authCallback.onSuccess(dataBundle);
        }
    }
    private void handleLogoutFailure(Activity activity) {
        if (authCallback != null) {
            String msg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_logout_fail"));
            // Logout failure is reported as 80007 with a localized message.
            authCallback.onFailure(80007, msg);
        }
    }
    private void handleLogoutConnectFailure(Activity activity, Intent data) {
        if (authCallback != null) {
            // Uses the same fallback as the login connection failure, but the code is 80006.
            String msg = data == null ? "" : data.getStringExtra("msg");
            String defMsg = activity.getString(ResourceUtils.getStringId(activity, "r1_gp_service_connect_fail"));
            if (StringUtils.isEmpty(msg)) {
                msg = defMsg;
            }
            authCallback.onFailure(80006, msg);
        }
    }

    @Override
    public void release(Context context) {

    }

}
