package com.lanrato.riversdk.functions.googleplay.login;

import android.content.Intent;

/**
 * Google sign-in for GoogleActivity: the sign-in screen's Intent and the signed-in state.
 */
public class GoogleLoginManager {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    /**
     * The signed-in account's id token; null when signed out.
     */
    private static String signedInIdToken;

    public Intent getSignInIntent(String serverClientId) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_SERVER_CLIENT_ID, serverClientId);
        return intent;
    }

    public void setSignedIn(String idToken) {
        signedInIdToken = idToken;
    }

    public boolean isSignedIn() {
        return signedInIdToken != null;
    }

    public void signOut() {
        signedInIdToken = null;
    }
}
