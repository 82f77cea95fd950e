// Stand-in for Twitter Kit's TwitterAuthClient: starts the Twitter sign-in screen and makes the session from its answer.
// Screen: action "com.twitter.android.LOGIN", extra "ck" (consumer key), request code 140; it answers RESULT_OK
// with extras "tk" (token), "ts" (secret), "user_id" (long) and "screen_name".
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        Intent intent = new Intent("com.twitter.android.LOGIN");
        intent.putExtra("ck", TwitterCore.getInstance().getAuthConfig().consumerKey);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /**
     * requestCode is ignored and any result is taken as this sign-in's answer, unlike Twitter Kit,
     * which only handles a result whose code matches its auth request.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            callback.failure(new TwitterException("Twitter login cancelled"));
            return;
        }
        String token = data == null ? null : data.getStringExtra("tk");
        String secret = data == null ? null : data.getStringExtra("ts");
        long userId = data == null ? 0 : data.getLongExtra("user_id", 0);
        String userName = data == null ? null : data.getStringExtra("screen_name");
        if (token == null || secret == null || userId == 0 || userName == null) {
            callback.failure(new TwitterException("Twitter login returned no session"));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(token, secret), userId, userName);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }
}
