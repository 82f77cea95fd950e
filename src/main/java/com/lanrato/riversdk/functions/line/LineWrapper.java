package com.lanrato.riversdk.functions.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;

public class LineWrapper {
    public static final String TAG = "LineWrapper";

    /**
     * This is the error code every failure in this class passes to onFailed.
     */
    public static final int ERROR_CODE_DEFAULT = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_UNKNOWN = -1;

    /**
     * share photo using line api
     *
     * share image
     * */

    /**
     *
     * @param activity context Activity
     * @param imgPath 图片路径
     * @param shareCallback callback
     */
    public void sharePhoto(Activity activity, String imgPath, final LineShareCallback<Boolean> shareCallback) {
        LogHelper.i(TAG, "lineSharePhoto imgPath = " + imgPath);
        // An empty path returns before any intent is built, so LINE is not launched.
        if (StringUtils.isEmpty(imgPath)) {
            // 图片路径为空
            if (shareCallback != null) {
                shareCallback.onFailed(ERROR_CODE_DEFAULT, "image path is empty!!");
            }
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_VIEW);
        shareIntent.setData(Uri.parse("line://msg/image"+imgPath));
        try {
            activity.startActivity(shareIntent);
            // Success here only means LINE was opened.
            shareCallback.onSuccess(true);
        } catch (Exception ex) {
            shareCallback.onFailed(ERROR_CODE_DEFAULT, ex.toString());
        }
    }

    /**
     *
     *  share content
     *
     * @param activity context Activity
     * @param desc 分享内容描述
     * @param shareLink 分享带的url
     * @param shareCallback 分享回调
     */
    public void shareContent(Activity activity, String desc, String shareLink, final LineShareCallback<Boolean> shareCallback) {
        LogHelper.i(TAG, "lineSharePhoto desc = " + desc + " shareLink = " + shareLink);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // desc and the link are joined by two spaces and percent-encoded as one segment; for
        // example, "Hi" and "a.b" become "Hi%20%20a.b".
        intent.setData(Uri.parse("line://msg/text/" + Uri.encode(desc + "  " + shareLink)));
        try {
            activity.startActivity(intent);
            shareCallback.onSuccess(true);
        } catch (Exception e) {
            shareCallback.onFailed(ERROR_CODE_DEFAULT, e.toString());
        }
    }

    /**
     * line  share result callback
     */
    public interface LineShareCallback<T> {
        void onSuccess(T data);
        void onFailed(int errorCode, String msg);
        void onCancel();
    }
}
