/*
 * Wraps the Twitter Kit SDK. init configures the SDK with a consumer key and secret. login either
 * returns the cached session's token or runs interactive authorization, and logout clears the
 * active session. Results come back in a Bundle keyed by the KEY_* constants. The authorize flow
 * finishes only after the host forwards its onActivityResult into handleActivityResult, which
 * hands the result to the same lazily created TwitterAuthClient that started the flow.
 */
package com.lanrato.riversdk.functions.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.functions.twitter.callback.TwitterAuthCallback;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterApi {
    public final static String TAG = "TwitterApi";
    public static final String KEY_TOKEN = "LOGIN_TOKEN";
    public static final String KEY_SECRET = "LOGIN_SECRET";
    public static final String KEY_USER_ID = "LOGIN_USERID";
    public static final String KEY_USER_NAME = "LOGIN_USERNAME";

    private TwitterAuthClient authClient;

    /**
     * Creates the client on first use, either from authorize or from handleActivityResult. The
     * lock on the class stops two threads from both constructing one.
     */
    private TwitterAuthClient getAuthClient() {
        if (authClient == null) {
            synchronized (TwitterApi.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }
        return authClient;
    }

    /**
     * 初始化推特
     *
     * @param context context
     * @param consumerKey consumerKey
     * @param consumerSecret consumerSecret
     * @param loggingEnabled loggingEnabled
     */
    public void init(Context context, String consumerKey, String consumerSecret, boolean loggingEnabled) {
        // If either the key or the secret is empty, init does nothing and Twitter is not
        // initialized.
        if (StringUtils.isNotEmpty(consumerKey) && StringUtils.isNotEmpty(consumerSecret)) {
            // The application context is used so the config does not hold an Activity. The logger
            // is always VERBOSE, while debug follows loggingEnabled.
            TwitterConfig config = new TwitterConfig.Builder(context.getApplicationContext())
                    .logger(new DefaultLogger(Log.VERBOSE))
                    .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                    .debug(loggingEnabled)
                    .build();
            Twitter.initialize(config);
        }
    }

    /**
     * 推特登录
     *
     * @param activity  activity
     * @param callback  callback
     */
    public void login(Activity activity, final TwitterAuthCallback<Bundle> callback) {
        // 判断用户是否曾经登录过
        TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
        // A cached session answers synchronously on the caller's thread without opening any UI.
        if (twitterSession != null) {
            // 有session的情况，判断token和secret
            TwitterAuthToken authToken = twitterSession.getAuthToken();
            if (authToken != null) {
                // 曾经登录过
                Bundle bundle = new Bundle();
                // The cached path returns only token and secret. KEY_USER_ID and KEY_USER_NAME are
                // set only by authorize.
                bundle.putString(KEY_TOKEN, authToken.token);
                bundle.putString(KEY_SECRET, authToken.secret);
                // The callback fires before login returns, not later through an activity result.
                callback.onSuccess(bundle);
            } else {
                // A session with no token is treated the same as having no session.
                authorize(activity, callback);
            }
        } else {
            authorize(activity, callback);
        }
    }

    private void authorize(Activity activity, final TwitterAuthCallback<Bundle> callback) {
        // This callback runs only after handleActivityResult passes the matching result on to the
        // auth client.
        getAuthClient().authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> data) {
                TwitterSession twitterSession = data.data;
                Bundle bundle = new Bundle();
                // The numeric user id is stored as a decimal string, so 12345 becomes "12345".
                bundle.putString(KEY_USER_ID, String.valueOf(twitterSession.getUserId()));
                bundle.putString(KEY_USER_NAME, twitterSession.getUserName());
                LogHelper.i(TAG, "login userId = " + twitterSession.getUserId() + " userName = " + twitterSession.getUserName());
                TwitterAuthToken authToken = twitterSession.getAuthToken();
                LogHelper.i(TAG, "login authToken = " + (authToken == null ? "null" : "present"));
                // Token and secret are added only when the session carries them; the user id and
                // name are always present.
                if (authToken != null) {
                    bundle.putString(KEY_TOKEN, authToken.token);
                    bundle.putString(KEY_SECRET, authToken.secret);
                }
                callback.onSuccess(bundle);
            }

            @Override
            public void failure(TwitterException ex) {
                LogHelper.e(TAG, "login failure exception = " + ex.toString());
                if (ex != null) {
                    // The exception's message is passed on and may be null; the fixed text is used
                    // only when no exception object arrives.
                    callback.onFailed(ex.getMessage());
                } else {
                    callback.onFailed("login failure");
                }
            }
        });
    }

    /**
     * 登出
     */
    public void logout() {
        // Clears only the active session, so the next login goes through authorize.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results whose request code differs from the auth client's are ignored, so every activity
        // result can be forwarded here.
        if (requestCode == getAuthClient().getRequestCode()) {
            getAuthClient().onActivityResult(requestCode, resultCode, intent);
        }
    }

}
