// Stand-in for the Bloom ad SDK's AdSdk, which no registry serves: a singleton that keeps the
// config and user id that LLWApp and LLWData pass; CpaTaskFragment reads the user id.
package com.mob.adsdk;

import android.content.Context;

public final class AdSdk {
    /** Told once init has run; LLWApp passes null. */
    public interface InitListener {
        void onInit(boolean success);
    }

    private static AdSdk sInstance;

    private AdConfig config;
    private String userId;

    private AdSdk() {
    }

    public static synchronized AdSdk getInstance() {
        if (sInstance == null) {
            sInstance = new AdSdk();
        }
        return sInstance;
    }

    public void init(Context context, AdConfig config, InitListener listener) {
        this.config = config;
        if (listener != null) {
            listener.onInit(true);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The user the task page lists offers for. */
    String userId() {
        return userId;
    }
}
