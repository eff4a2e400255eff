// Stand-in for the Bloom ad SDK's AdConfig, which no registry serves: a value object built
// through the Builder chain LLWApp.bloomNovel uses.
package com.mob.adsdk;

public final class AdConfig {
    private final String appId;
    private final boolean debug;

    private AdConfig(Builder b) {
        appId = b.appId;
        debug = b.debug;
    }

    public static final class Builder {
        private String appId;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
