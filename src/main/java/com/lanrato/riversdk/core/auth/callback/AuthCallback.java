/*
 * Reports an auth call's outcome: data on success, or a code and message.
 */
package com.lanrato.riversdk.core.auth.callback;

public interface AuthCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String msg);
}
