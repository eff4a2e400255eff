// Stand-in for the Baidu Mobads SDK's BDAdConfig, which no registry serves: built through the
// Builder chain MainActivity uses; init only marks the config as initialised.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public final class BDAdConfig {
    private final Context context;
    private final String appName;
    private final String appsid;
    private boolean initialized;

    private BDAdConfig(Context context, Builder b) {
        this.context = context;
        this.appName = b.appName;
        this.appsid = b.appsid;
    }

    public void init() {
        initialized = true;
    }

    public static final class Builder {
        private String appName;
        private String appsid;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(context, this);
        }
    }
}
