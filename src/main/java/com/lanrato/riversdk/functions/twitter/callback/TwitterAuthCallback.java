/*
 * Reports a Twitter auth outcome: data on success, or a failure message.
 */
package com.lanrato.riversdk.functions.twitter.callback;

public interface TwitterAuthCallback<T> {
    void onSuccess(T data);

    void onFailed(String msg);
}
