// Stand-in for Twitter Kit's Twitter: initialize hands the app's consumer key to TwitterCore.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
        TwitterCore.getInstance().authConfig = config.authConfig;
        if (config.debug) {
            config.logger.d("Twitter", "initialized");
        }
    }
}
