// Stand-in for the Bloom novel SDK's NovelConfig, which no registry serves: a value object built
// through the Builder chain LLWApp.bloomNovel uses.
package com.mob.novelsdk;

public final class NovelConfig {
    private final String appId;
    private final boolean debug;

    private NovelConfig(Builder b) {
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

        public NovelConfig build() {
            return new NovelConfig(this);
        }
    }
}
