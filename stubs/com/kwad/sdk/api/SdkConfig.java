// Stand-in for the Kuaishou ad SDK's SdkConfig, which no registry serves: a value object built
// through the Builder chain LLWApp.initSDK uses.
package com.kwad.sdk.api;

public final class SdkConfig {
    private final String appId;
    private final String appName;
    private final String appKey;
    private final String appWebKey;
    private final String nightThemeStyleAssetsFileName;
    private final boolean showNotification;
    private final boolean debug;

    private SdkConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        appKey = b.appKey;
        appWebKey = b.appWebKey;
        nightThemeStyleAssetsFileName = b.nightThemeStyleAssetsFileName;
        showNotification = b.showNotification;
        debug = b.debug;
    }

    public static final class Builder {
        private String appId;
        private String appName;
        private String appKey;
        private String appWebKey;
        private String nightThemeStyleAssetsFileName;
        private boolean showNotification;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appWebKey(String appWebKey) {
            this.appWebKey = appWebKey;
            return this;
        }

        public Builder nightThemeStyleAssetsFileName(String fileName) {
            this.nightThemeStyleAssetsFileName = fileName;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
