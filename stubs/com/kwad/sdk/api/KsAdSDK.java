// Stand-in for the Kuaishou ad SDK's KsAdSDK, which no registry serves: init keeps the config so
// LLWApp.initSDK runs; getLoadManager hands out the loader of content pages.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    private static SdkConfig sConfig;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig config) {
        sConfig = config;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
