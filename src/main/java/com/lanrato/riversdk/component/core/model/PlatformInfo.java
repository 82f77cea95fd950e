package com.lanrato.riversdk.component.core.model;

public class PlatformInfo {

    /**
     * The app as registered with a platform (for Google Play: the server client id).
     */
    public static class AppInfo {
        private final String appId;

        public AppInfo(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }
}
