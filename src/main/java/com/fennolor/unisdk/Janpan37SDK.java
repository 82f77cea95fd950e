/*
 * Connects a third-party game SDK (RiverSDKApi) to the SDKBase channel framework by turning each
 * status code it reports into the base class's result calls: initSucceed/initFailed,
 * loginSucceed/loginFailed, logoutSucceed/logoutFailed and paySucceed/payFailed/payCancelled.
 * initImpl creates riverSDKApi, starts its init and registers a switch-account listener. Every
 * later method that calls riverSDKApi, including the lifecycle forwards, depends on that field
 * having been set there first. Login picks a Facebook, Google, Twitter or auto-login call from the
 * loginPlatform field, which customAction "setLoginPlatform" can change beforehand. Each
 * successful login stores the same three account values, and AppsFlyer receives level and custom
 * events.
 */
package com.fennolor.unisdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.core.util.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class drives this adapter through the *Impl hooks and the lifecycle overrides below;
 * the class is final, so changes go here rather than into a subclass.
 */
public final class Janpan37SDK extends SDKBase {
    /**
     * Uses the fully qualified class name, so log lines carry the package as well as the class
     * name.
     */
    private static final String TAG = Janpan37SDK.class.getName();
    private static final String CHANNEL_NAME = "37GM";
    private static final int CHANNEL_ID = 533;
    private static final String VERSION = "0.0.1";
    /**
     * Stays null until initImpl runs; each later method dereferences it without a null check.
     */
    private RiverSDKApi riverSDKApi = null;
    /**
     * Read only by doLoginImpl and compared case-sensitively, so only "FaceBook", "Google" and
     * "Twitter" pick a platform login; the default "Guest" and any other value fall through to
     * auto login.
     */
    private String loginPlatform = "Guest";

    @Override
    public int getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    protected String getVersion() {
        return VERSION;
    }

    @Override
    public String getChannelAppid() {
        // Reads the entry that Japan37ConfigReader.readChannelInitParams stores under the map key
        // "appId", so the two key strings must stay in step.
        String _appIdStr = this.getInitConfig().get("appId").getStringValue();
        LogUtil.d(TAG, "--------------getChannelAppId:" + _appIdStr);
        return _appIdStr;
    }

    @Override
    protected void setLogoImage() {

    }

    @Override
    protected ConfigReader getConfigReader() {
        // The reader returned here is what fills getInitConfig() with the "appId" and "appKey"
        // entries used elsewhere in this class.
        return new Japan37ConfigReader(getActivity());
    }

    @Override
    protected void initImpl() {
        LogUtil.d(TAG, "sdk init");

        // The single instance created here is kept in the field and shared by login, logout, pay,
        // reporting and every lifecycle forward below.
        riverSDKApi = new RiverSDKApi("global");

        // The callback's parameter map is used only for logging; only the status code decides
        // between initSucceed and initFailed.
        riverSDKApi.sqSDKInit(getActivity(), new SDKCallback(){
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                LogUtil.d(TAG, "----------sqSDKInit-------------" + statusCode
                        + "  :" + params.get("packageName")
                        + "  :" + params.get("gid")
                        + "  :" + params.get("pid")
                        + " :" + params.get("ptCode")
                        + " :" + params.get("device"));

                // Status 1 reports init success; any other status reports an init failure.
                if(statusCode == 1){
                    initSucceed("sdk init success info");
                }
                else{
                    initFailed("sdk init failed info");
                }
            }
        });

        // Registered once during init and independent of doLoginImpl. It acts only on status 1,
        // and any other status is ignored without a base callback.
        riverSDKApi.sqSDKSetSwitchAccountCallback(new SDKCallback(){
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                if(statusCode == 1)
                {
                    // Whatever isLogout holds, the logout is reported first, so the game always
                    // sees the old account end before any new one arrives.
                    String isLogout = params.get("isLogout");
                    //游戏执行注销逻辑
                    logoutSucceed();
                    // For example, isLogout "1" ends here after logoutSucceed; a missing value or
                    // "0" continues into a fresh loginSucceed for the new account.
                    if(!"1".equals(isLogout)) {
                        //切换到新帐号，按登录成功处理
                        String userId = params.get("userId");	//新帐号回调参数
                        String timeStamp = params.get("timeStamp");
                        String sign = params.get("sign");
                        String dev = params.get("device");
                        String gameCode = params.get("gameCode");
                        String channelId = params.get("channelId");
                        String userType = params.get("userType");

                        LogUtil.d(TAG, "Game37Callback statusCode:" + statusCode);
                        LogUtil.d(TAG, "Game37Callback userId:" + userId);
                        LogUtil.d(TAG, "Game37Callback timeStamp:" + timeStamp);
                        LogUtil.d(TAG, "Game37Callback dev:" + dev);
                        LogUtil.d(TAG, "Game37Callback gameCode:" + gameCode);
                        LogUtil.d(TAG, "Game37Callback channelId:" + channelId);
                        LogUtil.d(TAG, "Game37Callback userType:" + userType);

                        //登录成功发送登录通知，通知游戏客户端
                        getAccount().setUserId(""+userId);
                        // The token joins sign and timestamp with '$'; for example, sign "abc" and
                        // timeStamp "12345" give "abc$12345".
                        getAccount().setToken(sign+"$"+timeStamp);
                        JSONObject extraJson = new JSONObject();
                        try {
                            extraJson.put("timestamp", timeStamp);
                            extraJson.put("sign", sign);
                        } catch (JSONException e) {
                            LogUtil.d("exception", e.toString());
                        }
                        // This gives, for example, {"timestamp":"12345","sign":"abc"}.
                        // JSONObject.put with a null value removes the key, so a missing field is
                        // absent from the JSON rather than stored as null.
                        getAccount().setExtInfo(extraJson.toString());
                        loginSucceed("login succeed");

                        // These branches have empty bodies, so every user type leads to the same
                        // login handling above.
                        if("ANYNOMOUS_TYPE".equals(userType) ){
                            //游客登录
                        }
                        else if("FACEBOOK_TYPE".equals(userType)){
                            //FaceBook
                        }
                        else if("GOOGLE_TYPE".equals(userType)){
                            //Google账号登录
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void doLoginImpl() {
        LogUtil.d(TAG, "user login");

        // The chosen call depends on loginPlatform at the moment of the call, so
        // "setLoginPlatform" must run before login for the change to take effect.
        if(loginPlatform.equals("FaceBook")){
            riverSDKApi.sqSDKFacebookLogin(getActivity(), new SDKCallback(){
                @Override
                public void onResult(int statusCode, Map<String, String> params) {
                    String userId = params.get("userId");
                    // Status 1 reports success and 0 reports failure; any other code falls into
                    // default, so neither loginSucceed nor loginFailed is sent for that attempt.
                    switch (statusCode) {

                        //登录成功
                        case 1:
                            String timeStamp = params.get("timeStamp");
                            String sign = params.get("sign");
                            String dev = params.get("device");
                            String gameCode = params.get("gameCode");
                            String channelId = params.get("channelId");
                            String userType = params.get("userType");

                            LogUtil.d(TAG, "Game37Callback statusCode:" + statusCode);
                            LogUtil.d(TAG, "Game37Callback userId:" + userId);
                            LogUtil.d(TAG, "Game37Callback timeStamp:" + timeStamp);
                            LogUtil.d(TAG, "Game37Callback dev:" + dev);
                            LogUtil.d(TAG, "Game37Callback gameCode:" + gameCode);
                            LogUtil.d(TAG, "Game37Callback channelId:" + channelId);
                            LogUtil.d(TAG, "Game37Callback userType:" + userType);

                            //登录成功发送登录通知，通知游戏客户端
                            getAccount().setUserId("" + userId);
                            getAccount().setToken(sign + "$" + timeStamp);
                            JSONObject extraJson = new JSONObject();
                            try {
                                extraJson.put("timestamp", timeStamp);
                                extraJson.put("sign", sign);
                            } catch (JSONException e) {
                                LogUtil.d("exception", e.toString());
                            }
                            getAccount().setExtInfo(extraJson.toString());
                            loginSucceed("login success info");
                            break;

                        //登录失败逻辑处理
                        case 0:
                            loginFailed("login failed info");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        else if(loginPlatform.equals("Google")){
            // Same status handling and account mapping as the Facebook branch; only the river SDK
            // login call differs.
            riverSDKApi.sqSDKGoogleLogin(getActivity(), new SDKCallback(){
                @Override
                public void onResult(int statusCode, Map<String, String> params) {
                    String userId = params.get("userId");
                    switch (statusCode) {

                        //登录成功
                        case 1:
                            String timeStamp = params.get("timeStamp");
                            String sign = params.get("sign");
                            String dev = params.get("device");
                            String gameCode = params.get("gameCode");
                            String channelId = params.get("channelId");
                            String userType = params.get("userType");

                            LogUtil.d(TAG, "Game37Callback statusCode:" + statusCode);
                            LogUtil.d(TAG, "Game37Callback userId:" + userId);
                            LogUtil.d(TAG, "Game37Callback timeStamp:" + timeStamp);
                            LogUtil.d(TAG, "Game37Callback dev:" + dev);
                            LogUtil.d(TAG, "Game37Callback gameCode:" + gameCode);
                            LogUtil.d(TAG, "Game37Callback channelId:" + channelId);
                            LogUtil.d(TAG, "Game37Callback userType:" + userType);

                            //登录成功发送登录通知，通知游戏客户端
                            getAccount().setUserId("" + userId);
                            getAccount().setToken(sign + "$" + timeStamp);
                            JSONObject extraJson = new JSONObject();
                            try {
                                extraJson.put("timestamp", timeStamp);
                                extraJson.put("sign", sign);
                            } catch (JSONException e) {
                                LogUtil.d("exception", e.toString());
                            }
                            getAccount().setExtInfo(extraJson.toString());
                            loginSucceed("login success info");
                            break;

                        //登录失败逻辑处理
                        case 0:
                            loginFailed("login failed info");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        else if(loginPlatform.equals("Twitter")){
            // Same status handling and account mapping as the Facebook branch, using the Twitter
            // login call.
            riverSDKApi.sqSDKTwitterLogin(getActivity(), new SDKCallback(){
                @Override
                public void onResult(int statusCode, Map<String, String> params) {
                    String userId = params.get("userId");
                    switch (statusCode) {

                        //登录成功
                        case 1:
                            String timeStamp = params.get("timeStamp");
                            String sign = params.get("sign");
                            String dev = params.get("device");
                            String gameCode = params.get("gameCode");
                            String channelId = params.get("channelId");
                            String userType = params.get("userType");

                            LogUtil.d(TAG, "Game37Callback statusCode:" + statusCode);
                            LogUtil.d(TAG, "Game37Callback userId:" + userId);
                            LogUtil.d(TAG, "Game37Callback timeStamp:" + timeStamp);
                            LogUtil.d(TAG, "Game37Callback dev:" + dev);
                            LogUtil.d(TAG, "Game37Callback gameCode:" + gameCode);
                            LogUtil.d(TAG, "Game37Callback channelId:" + channelId);
                            LogUtil.d(TAG, "Game37Callback userType:" + userType);

                            //登录成功发送登录通知，通知游戏客户端
                            getAccount().setUserId("" + userId);
                            getAccount().setToken(sign + "$" + timeStamp);
                            JSONObject extraJson = new JSONObject();
                            try {
                                extraJson.put("timestamp", timeStamp);
                                extraJson.put("sign", sign);
                            } catch (JSONException e) {
                                LogUtil.d("exception", e.toString());
                            }
                            getAccount().setExtInfo(extraJson.toString());
                            loginSucceed("login success info");
                            break;

                        //登录失败逻辑处理
                        case 0:
                            loginFailed("login failed info");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        else{
            // Auto login covers the default "Guest" value and every unrecognized platform string;
            // its results are handled like the other branches.
            riverSDKApi.sqSDKAutoLogin(getActivity(), new SDKCallback(){
                @Override
                public void onResult(int statusCode, Map<String, String> params) {
                    String userId = params.get("userId");
                    switch (statusCode) {

                        //登录成功
                        case 1:
                            String timeStamp = params.get("timeStamp");
                            String sign = params.get("sign");
                            String dev = params.get("device");
                            String gameCode = params.get("gameCode");
                            String channelId = params.get("channelId");
                            String userType = params.get("userType");

                            LogUtil.d(TAG, "Game37Callback statusCode:" + statusCode);
                            LogUtil.d(TAG, "Game37Callback userId:" + userId);
                            LogUtil.d(TAG, "Game37Callback timeStamp:" + timeStamp);
                            LogUtil.d(TAG, "Game37Callback dev:" + dev);
                            LogUtil.d(TAG, "Game37Callback gameCode:" + gameCode);
                            LogUtil.d(TAG, "Game37Callback channelId:" + channelId);
                            LogUtil.d(TAG, "Game37Callback userType:" + userType);

                            //登录成功发送登录通知，通知游戏客户端
                            getAccount().setUserId("" + userId);
                            getAccount().setToken(sign + "$" + timeStamp);
                            JSONObject extraJson = new JSONObject();
                            try {
                                extraJson.put("timestamp", timeStamp);
                                extraJson.put("sign", sign);
                            } catch (JSONException e) {
                                LogUtil.d("exception", e.toString());
                            }
                            getAccount().setExtInfo(extraJson.toString());
                            loginSucceed("login success info");
                            break;

                        //登录失败逻辑处理
                        case 0:
                            loginFailed("login failed info");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void doLogoutImpl() {
        LogUtil.d(TAG, "user logout");
        // Status 1 reports a successful logout, and every other code reports a failure, so each
        // result reaches the base class.
        riverSDKApi.sqSDKLogout(getActivity(), new SDKCallback(){
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                if(statusCode == 1)
                {
                    //游戏执行注销逻辑
                    logoutSucceed();
                }
                else
                {
                    logoutFailed("logout failed info");
                }
            }
        });
    }

    @Override
    protected void doPayImpl(OrderParams _orderParams) {
        LogUtil.d(TAG, "doPayImpl begin");
        _orderParams.getRoleId();			//角色 ID
        _orderParams.getRoleName();	//角色名称
        _orderParams.getLv();        	//角色等级
        _orderParams.getPrice();        	//计费金额
        _orderParams.getExchangeRate();    	//计费汇率
        _orderParams.getProductId();     	//游戏产品id
        _orderParams.getProductCount();    //购买数量
        _orderParams.getCurrencyName();	//货币名称
        _orderParams.getAppName();  //应用名称
        _orderParams.getServerName();   //区服名称
        _orderParams.getBalance();     //余额
        _orderParams.getVip();     //玩家 VIP 等级
        _orderParams.getPartyName();   //玩家帮派
        _orderParams.getCompany();     //厂商


        // The common order id logged here is the same value passed to the purchase call below as
        // the order reference.
        LogUtil.d(TAG,"commonOrderId: " + this.getCommonOrderId() + ", commonOrderMsg: " + this.getCommonOrderMsg());

        // The server id is converted with String.valueOf, and the ext string from the order goes
        // to the river SDK unchanged.
        riverSDKApi.sqSDKInAppPurchase(getActivity(), _orderParams.getRoleId(), _orderParams.getRoleName(), _orderParams.getLv(), String.valueOf(_orderParams.getServerId()), _orderParams.getProductId(), this.getCommonOrderId(), _orderParams.getExt(), new SDKCallback(){
            @Override
            public void onResult(int statusCode, Map<String, String> params) {
                // The defaults apply only when params is null; a present map without a "msg" key
                // still gives null, and the toast then reads "Pay Failed Msg:null".
                String pid = "";
                String msg = "";
                if(params != null) {
                    pid = params.get("productId");
                    msg = params.get("msg");
                }
                // Status 1 means success and -1 means cancel; 10001 to 10006 each report
                // payFailed. Only success shows a "Pay Succeed" toast, while every other code
                // shows "Pay Failed Msg:".
                switch (statusCode) {
                    case 1://支付流程成功
                        paySucceed("pay success info");
                        // The toast comes after paySucceed, so the base class is notified before
                        // the message appears.
                        Toast.makeToast(getActivity(),"Pay Succeed Msg:"+msg);
                        break;
                    case -1://取消支付
                        Log.d(TAG, "Game37Callback(CANCEL) msg:" + msg);
                        Toast.makeToast(getActivity(),"Pay Failed Msg:"+msg);
                        payCancelled("pay cancelled info");
                        break;
                    case 10001://支付失败
                        Log.d(TAG, "Game37Callback msg:" + msg);
                        Toast.makeToast(getActivity(),"Pay Failed Msg:"+msg);
                        payFailed("pay failed info");
                        break;
                    case 10002:
                        Log.d(TAG, "Game37Callback msg:" + msg);
                        Toast.makeToast(getActivity(),"Pay Failed Msg:"+msg);
                        payFailed("pay failed info");
                        break;
                    case 10003:
                        Log.d(TAG, "Game37Callback msg:" + msg);
                        Toast.makeToast(getActivity(),"Pay Failed Msg:"+msg);
                        payFailed("pay failed info");
                        break;
                    case 10004:
                        Log.d(TAG, "Game37Callback msg:" + msg);
                        Toast.makeToast(getActivity(),"Pay Failed Msg:"+msg);
                        payFailed("pay failed info");
                        break;
                    case 10005:
                        Log.d(TAG, "Game37Callback msg:" + msg);
                        Toast.makeToast(getActivity(),"Pay Failed Msg:"+msg);
                        payFailed("pay failed info");
                        break;
                    case 10006:
                        Log.d(TAG, "Game37Callback msg:" + msg);
                        Toast.makeToast(getActivity(),"Pay Failed Msg:"+msg);
                        payFailed("pay failed info");
                        break;
                    // Unlisted codes count as cancellations, not failures; for example, a status
                    // of 2 shows the failure toast but calls payCancelled.
                    default:
                        Log.d(TAG, "Game37Callback msg:" + msg);
                        Toast.makeToast(getActivity(),"Pay Failed Msg:"+msg);
                        payCancelled("pay cancelled info");
                        break;
                }
            }
        });

        LogUtil.d(TAG, "doPayImpl end");
    }

    @Override
    public void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo, SDKInterface.CompleteCallBack completeCallBack)
    {
        // LOGIN reports the zone id as the server code; CREATE_ROLE and ROLE_LEVEL_CHANGE each
        // send an "af_level_achieved" event. Other types send nothing to the channel here.
        if (userInfoType == UserInfoType.LOGIN)
        {
            riverSDKApi.sqSDKReportServerCode(getActivity(), String.valueOf(userInfo.getZoneId()), userInfo.getRoleId(), userInfo.getRoleName());
        }
        else if (userInfoType == UserInfoType.CREATE_ROLE)
        {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Role creation always sends this fixed string as the level, not userInfo's level.
            eventValue.put("af_level", "1002");
            AppsFlyerLib.getInstance().trackEvent(getActivity().getApplicationContext(), "af_level_achieved",eventValue);
        }
        else if (userInfoType == UserInfoType.ROLE_LEVEL_CHANGE)
        {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // The level object goes in as it is, while CREATE_ROLE uses a string value, so the two
            // events can carry different value types.
            eventValue.put("af_level", userInfo.getLv());
            AppsFlyerLib.getInstance().trackEvent(getActivity().getApplicationContext(),"af_level_achieved", eventValue);
        }

        // The base class receives every type after the channel reporting above, including types
        // this method does not handle itself.
        super.submitUserInfo(userInfoType, userInfo, completeCallBack);
    }

    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data,SDKInterface.CompleteCallBack _callBack) {
        super.onActivityResult(_requestCode, _resultCode, _data, _callBack);
        // The base class handles the result first; the river SDK then receives the same request
        // code, result code and intent.
        riverSDKApi.onActivityResult(this.getActivity(),_requestCode, _resultCode,_data);
    }

    @Override
    public void onCreate(Bundle bundle, SDKInterface.CompleteCallBack completeCallBack){
        super.onCreate(bundle, completeCallBack);
        riverSDKApi.onCreate(this.getActivity());
    }

    @Override
    public boolean onKeyDown(int _actionCode, KeyEvent _action, SDKInterface.CompleteCallBack _callBack){
        // The back key returns false and skips the base class's handling entirely; every other key
        // code is passed to super.
        if(_actionCode == KeyEvent.KEYCODE_BACK){
            return false;
        }else {
            return super.onKeyDown(_actionCode, _action, _callBack);
        }
    }
    @Override
    public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack _callBack){
        // Only the base class sees new intents; unlike the other lifecycle methods, nothing is
        // forwarded to riverSDKApi.
        super.onNewIntent(intent, _callBack);
    }

    @Override
    public void onPause(SDKInterface.CompleteCallBack _callBack){
        super.onPause(_callBack);
        // Each lifecycle forward runs super first and then riverSDKApi, and each one relies on
        // initImpl having set the field.
        riverSDKApi.onPause(this.getActivity());
    }

    @Override
    public void onRestart(SDKInterface.CompleteCallBack _callBack) {
        super.onRestart(_callBack);
        riverSDKApi.onRestart(this.getActivity());
    }

    @Override
    public void onResume(SDKInterface.CompleteCallBack _callBack) {
        super.onResume(_callBack);
        riverSDKApi.onResume(this.getActivity());
    }

    @Override
    public void onStart(SDKInterface.CompleteCallBack _callBack) {
        super.onStart(_callBack);
        riverSDKApi.onStart(this.getActivity());
    }

    @Override
    public void onStop(SDKInterface.CompleteCallBack _callBack) {
        super.onStop(_callBack);
        riverSDKApi.onStop(this.getActivity());
    }

    @Override
    public void onDestroy(SDKInterface.CompleteCallBack _completeCallBack){
        super.onDestroy(_completeCallBack);
        riverSDKApi.onDestroy(this.getActivity());
    }

    /**
     * Reached only through customAction "userCenter"; the show and dismiss callbacks only log and
     * report nothing back to the caller.
     */
    private void  ShowUserCenter(){
        riverSDKApi.sqSDKPresentUserCenterView(this.getActivity(), new ShowViewCallback() {
            @Override
            public void onViewShow() {
                Log.i(TAG, "userCenter: onViewShow");
            }
            @Override
            public void onViewDismiss() {
                Log.i(TAG, "userCenter: onViewDismiss");
            }
        });
    }

    @Override
    public String customAction(String functionName, HashMap<String, String> params, SDKInterface.CustomActionCallBack customActionCallback) {
        // The four names checked first are handled here and return "" at once, so the plugin and
        // the base class never see them.
        String handlRes = "";
        /*1.额外处理*/
        if (functionName.equals("userCenter")) {
            ShowUserCenter();
            return "";
        }

        else if (functionName.equals("setLoginPlatform")) {
            // A params map without this key stores null, and doLoginImpl later compares
            // loginPlatform by calling equals on it.
            loginPlatform = params.get("loginPlatform");
            return "";
        }

        else if (functionName.equals("changeAccount")) {
            // This only starts the base class's logout; no new login is started here.
            doLogout();
            return "";
        }

        else if (functionName.equals("TrackEvent")) {
            // Builds a one-entry map from eventKey to eventValue, with trackType as the event
            // name. For example, trackType "purchase", eventKey "af_revenue" and eventValue "9.99"
            // send event "purchase" with {af_revenue: "9.99"}, and the value stays a string.
            String trackType = params.get("trackType");
            String eventKey = params.get("eventKey");
            String eventValue = params.get("eventValue");

            Map<String, Object> _eventValue = new HashMap<String, Object>();
            _eventValue.put(eventKey, eventValue);
            AppsFlyerLib.getInstance().trackEvent(getActivity().getApplicationContext(), trackType, _eventValue);
            return "";
        }

        /*2.调用公共接口方法来处理自定义事件*/
        handlRes = UnisdkInterfacePlugin.onCustomAction(this, this.getInitConfig(), this.getLoginConfig(), this.getPayConfig(), functionName, params, customActionCallback);

        // Only null falls back to the base class; an empty string from the plugin counts as
        // handled and is returned as it is.
        if (handlRes == null) {
            // 注意！handlRes是null，表示没有被处理，才要调用SDKBase原生的
            handlRes = super.customAction(functionName, params, customActionCallback);
        }
        return handlRes;
    }
}
