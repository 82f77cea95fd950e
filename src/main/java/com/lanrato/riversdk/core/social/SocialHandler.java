/*
 * Declares the abstract contract each platform's sharing handler implements: a name, a support
 * check, init, and sharing either an image path or a ShareContent. Both share calls report the
 * outcome only through a SocialCallback, which has separate success, failure and cancel paths.
 */
package com.lanrato.riversdk.core.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.ShareContent;

/**
 * A platform's sharing, reached through the router.
 */
public abstract class SocialHandler {
    public abstract String getName();

    public abstract boolean isSupported();

    public abstract void init(Context context);

    public abstract void shareImage(Activity activity, PlatformInfo.AppInfo appInfo, String imgPath, SocialCallback<Bundle> socialCallback);

    public abstract void shareContent(Activity activity, PlatformInfo.AppInfo appInfo, ShareContent shareContent,
                                      SocialCallback<Bundle> socialCallback);
}
