/*
 * Declares the abstract contract each platform's sign-in handler implements: a name, one-time
 * init, an availability check, login or logout through the platform's screen, a hook for that
 * screen's activity result, and release.
 */
package com.lanrato.riversdk.core.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.callback.AuthCallback;

/**
 * A platform's sign-in, reached through the router. loginType 0 logs in, 1 logs out.
 */
public abstract class AuthHandler {
    public abstract String getName();

    public abstract void init(Context context);

    public abstract void checkAvailable(Context context, PlatformInfo.AppInfo appInfo, AuthCallback<Integer> preCallback);

    public abstract void login(Activity activity, PlatformInfo.AppInfo appInfo, int loginType, AuthCallback<Bundle> authCallback);

    /**
     * Like login, but also carries bundleData; the outcome reaches the caller only through
     * authCallback.
     */
    public abstract void loginWithBundle(Activity activity, PlatformInfo.AppInfo appInfo, int loginType, Bundle bundleData,
                                         AuthCallback<Bundle> authCallback);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void release(Context context);
}
