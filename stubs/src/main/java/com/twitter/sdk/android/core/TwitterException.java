// Stand-in for Twitter Kit's TwitterException: a Twitter request failed, with its message.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
