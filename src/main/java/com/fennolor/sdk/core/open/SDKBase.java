/*
 * Base for a channel SDK. It holds the state that the channel and the bridge share: activity,
 * config maps, account, and the current order id and message, plus an order counter common to all
 * objects. init must come before the rest: it stores the activity, loads the init config, then
 * calls setLogoImage and initImpl in that order. The result methods call the listener directly, so
 * setResultListener has to run before any result is reported. The lifecycle defaults and
 * submitUserInfo only confirm success to a non-null callback.
 */
package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel template: init reads the config then calls initImpl; doLogin, doLogout and doPay
 * call the channel's hooks; the channel reports back through initSucceed ... payCancelled, which
 * go to the one listener set with setResultListener.
 */
public abstract class SDKBase implements SDKInterface {
    private static final String TAG = SDKBase.class.getName();
    /**
     * Static, so numbering continues across every SDKBase object and starts again at 1 only in a
     * new process.
     */
    private static int orderSeq = 0;

    private Activity activity;
    private ResultListener resultListener;
    private Map<String, Param> initConfig = new HashMap<String, Param>();
    /**
     * Never filled in this class; the getters hand out these same maps for a channel to fill.
     */
    private final Map<String, Param> loginConfig = new HashMap<String, Param>();
    private final Map<String, Param> payConfig = new HashMap<String, Param>();
    private final Account account = new Account();
    /**
     * Set by each doPay and kept until the next one; empty before the first order.
     */
    private String commonOrderId = "";
    private String commonOrderMsg = "";

    public abstract int getChannelId();
    public abstract String getChannelName();
    protected abstract String getVersion();
    public abstract String getChannelAppid();
    protected abstract void setLogoImage();
    protected abstract ConfigReader getConfigReader();
    protected abstract void initImpl();
    protected abstract void doLoginImpl();
    protected abstract void doLogoutImpl();
    protected abstract void doPayImpl(OrderParams orderParams);

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void init(Activity activity) {
        this.activity = activity;
        LogUtil.d(TAG, "init " + getChannelName() + " (" + getChannelId() + ") " + getVersion());
        // ConfigReader.readInitConfig answers an empty map, not null, when reading fails.
        initConfig = getConfigReader().readInitConfig();
        // Both hooks run after the config is loaded, so they can read it through getInitConfig.
        setLogoImage();
        initImpl();
    }

    public void doLogin() {
        doLoginImpl();
    }

    public void doLogout() {
        doLogoutImpl();
    }

    public void doPay(OrderParams orderParams) {
        // For example, channel 7, currentTimeMillis 1234 and the third doPay in the process give
        // "7-1234-3"; the pre-increment makes the first order number 1.
        commonOrderId = getChannelId() + "-" + System.currentTimeMillis() + "-" + (++orderSeq);
        // Built from the raw map values, so a missing key prints as "null"; a full message reads
        // "order 7-1234-3: product gold x2, price 6".
        commonOrderMsg = "order " + commonOrderId + ": product " + orderParams.getProductId()
                + " x" + orderParams.getProductCount() + ", price " + orderParams.getPrice();
        // Id and message are set first so that doPayImpl can read them through getCommonOrderId
        // and getCommonOrderMsg.
        doPayImpl(orderParams);
    }

    public Activity getActivity() { return activity; }
    public Map<String, Param> getInitConfig() { return initConfig; }
    public Map<String, Param> getLoginConfig() { return loginConfig; }
    public Map<String, Param> getPayConfig() { return payConfig; }
    public Account getAccount() { return account; }
    public String getCommonOrderId() { return commonOrderId; }
    public String getCommonOrderMsg() { return commonOrderMsg; }

    /**
     * Each result method sends one fixed action name and code; logoutSucceed always sends an empty
     * message.
     */
    public void initSucceed(String msg) { resultListener.onResult("init", CODE_SUCCESS, msg); }
    public void initFailed(String msg) { resultListener.onResult("init", CODE_FAILED, msg); }
    public void loginSucceed(String msg) { resultListener.onResult("login", CODE_SUCCESS, msg); }
    public void loginFailed(String msg) { resultListener.onResult("login", CODE_FAILED, msg); }
    public void logoutSucceed() { resultListener.onResult("logout", CODE_SUCCESS, ""); }
    public void logoutFailed(String msg) { resultListener.onResult("logout", CODE_FAILED, msg); }
    public void paySucceed(String msg) { resultListener.onResult("pay", CODE_SUCCESS, msg); }
    public void payFailed(String msg) { resultListener.onResult("pay", CODE_FAILED, msg); }
    public void payCancelled(String msg) { resultListener.onResult("pay", CODE_CANCELLED, msg); }

    public void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo, CompleteCallBack callBack) {
        LogUtil.d(TAG, "submitUserInfo " + userInfoType + " role " + userInfo.getRoleId());
        complete(callBack);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack callBack) { complete(callBack); }
    public void onCreate(Bundle bundle, CompleteCallBack callBack) { complete(callBack); }
    public void onNewIntent(Intent intent, CompleteCallBack callBack) { complete(callBack); }
    public void onPause(CompleteCallBack callBack) { complete(callBack); }
    public void onRestart(CompleteCallBack callBack) { complete(callBack); }
    public void onResume(CompleteCallBack callBack) { complete(callBack); }
    public void onStart(CompleteCallBack callBack) { complete(callBack); }
    public void onStop(CompleteCallBack callBack) { complete(callBack); }
    public void onDestroy(CompleteCallBack callBack) { complete(callBack); }

    /** Returns false: the key is not consumed here. */
    public boolean onKeyDown(int keyCode, KeyEvent event, CompleteCallBack callBack) {
        complete(callBack);
        return false;
    }

    /** An action nobody handled: logged, reported as failed, answered with "". */
    public String customAction(String functionName, HashMap<String, String> params, CustomActionCallBack callBack) {
        LogUtil.d(TAG, "customAction not handled: " + functionName);
        // The failure goes only to this optional callback, never to the result listener.
        if (callBack != null) {
            callBack.onActionResult(functionName, CODE_FAILED, "not handled");
        }
        return "";
    }

    /**
     * Shared by every default hook: it sends CODE_SUCCESS with an empty message, or does nothing
     * when callBack is null.
     */
    private void complete(CompleteCallBack callBack) {
        if (callBack != null) {
            callBack.onComplete(CODE_SUCCESS, "");
        }
    }
}
