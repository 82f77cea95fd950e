/*
 * Drives a single Google sign-in or sign-out for a caller that started it for a result, then
 * finishes with a result code and extras. onCreate reads the request: sign-out clears
 * GoogleLoginManager's stored id token at once, while sign-in launches the sign-in screen and
 * waits. onActivityResult turns that screen's answer into success, error or cancel. answerError
 * serves both a launch failure and an error reported by the screen.
 */
package com.lanrato.riversdk.functions.googleplay.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Runs one Google flow for GooglePlayAuthHandler and answers it: REQUEST_CODE 80000 signs in
 * through the Google sign-in screen, 80001 signs out. Answers 30003 success, 30002 error (msg),
 * 30004 cancelled.
 */
public class GoogleActivity extends Activity {
    private static final String TAG = "GoogleActivity";
    /**
     * Request code for the sign-in screen; onActivityResult ignores any other code.
     */
    public static final int RC_SIGN_IN = 9001;
    private final GoogleLoginManager googleLoginManager = new GoogleLoginManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String serverClientId = getIntent().getStringExtra("SERVER_CLIENT_ID");
        // A missing REQUEST_CODE defaults to 80000, so any value other than 80001 signs in.
        int requestCode = getIntent().getIntExtra("REQUEST_CODE", 80000);
        LogHelper.d(TAG, "requestCode = " + requestCode);
        if (requestCode == 80001) {
            boolean wasSignedIn = googleLoginManager.isSignedIn();
            googleLoginManager.signOut();
            Intent data = new Intent();
            data.putExtra("code", "1");
            // Sign-out always answers success; only msg tells whether a token was held.
            data.putExtra("msg", wasSignedIn ? "signed out" : "not signed in");
            setResult(30003, data);
            finish();
            return;
        }
        try {
            startActivityForResult(googleLoginManager.getSignInIntent(serverClientId), RC_SIGN_IN);
        } catch (ActivityNotFoundException e) {
            answerError(e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        // The error extra is checked before resultCode, so even an OK result carrying an error
        // fails.
        if (data != null && data.hasExtra("error")) {
            answerError(data.getStringExtra("error"));
        } else if (resultCode == RESULT_OK && data != null) {
            String idToken = data.getStringExtra("idToken");
            // Stores the token so that a later sign-out reports "signed out".
            googleLoginManager.setSignedIn(idToken);
            Intent answer = new Intent();
            answer.putExtra("authCode", data.getStringExtra("authCode"));
            answer.putExtra("idToken", idToken);
            setResult(30003, answer);
            finish();
        } else {
            setResult(30004);
            finish();
        }
    }

    private void answerError(String msg) {
        Intent answer = new Intent();
        answer.putExtra("msg", msg);
        setResult(30002, answer);
        finish();
    }
}
