/*
 * Reports a share's outcome: success with data, failure with code and message, or cancel.
 */
package com.lanrato.riversdk.core.social.callback;

public interface SocialCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);

    void onCancel();
}
