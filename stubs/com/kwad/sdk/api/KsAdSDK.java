// Stand-in for the Kuaishou ad SDK's KsAdSDK, which no registry serves: init only keeps the
// config so LLWApp.initSDK runs.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    private static SdkConfig sConfig;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig config) {
        sConfig = config;
    }
}
