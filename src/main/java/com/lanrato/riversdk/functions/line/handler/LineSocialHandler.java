/*
 * Adapts LineWrapper to the SDK's SocialHandler for the /line/social route. Each share method
 * wraps the caller's SocialCallback in an anonymous LineShareCallback. That wrapper forwards
 * success as an empty Bundle, forwards failure with the wrapper's code and message, and passes
 * cancel through unchanged. When the SocialCallback or the shareContent is null, the share is
 * skipped silently: LINE is not opened and nothing is reported. isSupported returns true without
 * checking whether LINE is installed.
 */
package com.lanrato.riversdk.functions.line.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.core.social.callback.SocialCallback;
import com.lanrato.riversdk.core.social.model.ShareContent;
import com.lanrato.riversdk.functions.line.LineWrapper;
import com.lanrato.riversdk.router.annotation.RiverRoute;

@RiverRoute(path = "/line/social")
public class LineSocialHandler extends SocialHandler {
    private final static String TAG = "LineSocialHandler";
    /**
     * LineWrapper has only static constants, so one instance is shared across all calls.
     */
    private LineWrapper lineWrapper = new LineWrapper();

    @Override
    public String getName() {
        return "LineSocial";
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void shareImage(Activity activity, PlatformInfo.AppInfo appInfo, String imgPath, final SocialCallback<Bundle> socialCallback) {
        LogHelper.i(TAG, "share imgPath = " + imgPath);
        // Without a callback nothing is launched, because the wrapper's result would have nowhere
        // to go.
        if (lineWrapper != null && socialCallback != null) {
            lineWrapper.sharePhoto(activity, imgPath, new LineWrapper.LineShareCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    // The wrapper's Boolean is discarded, and callers always get an empty Bundle
                    // on success.
                    socialCallback.onSuccess(new Bundle());
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    socialCallback.onFailure(errorCode, msg);
                }

                @Override
                public void onCancel() {
                    socialCallback.onCancel();
                }
            });
        }
    }

    @Override
    public void shareContent(Activity activity, PlatformInfo.AppInfo appInfo, ShareContent shareContent, final SocialCallback<Bundle> socialCallback) {
        // Logs "null" explicitly instead of calling toString on a null object.
        LogHelper.i(TAG, "share content = " + (shareContent == null ? "null" : shareContent.toString()));
        if (lineWrapper != null && socialCallback != null && shareContent != null) {
            // Only desc and shareLink are passed on, and LineWrapper joins them into a single text
            // message.
            lineWrapper.shareContent(activity, shareContent.desc, shareContent.shareLink, new LineWrapper.LineShareCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    // As with images, success only means the LINE app was launched.
                    socialCallback.onSuccess(new Bundle());
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    socialCallback.onFailure(errorCode, msg);
                }

                @Override
                public void onCancel() {
                    socialCallback.onCancel();
                }
            });
        }
    }
}
