// Stand-in for the Bloom novel SDK's NovelSdk, which no registry serves: a singleton that keeps
// the config and user id that LLWApp and LLWData pass.
package com.mob.novelsdk;

import android.content.Context;

public final class NovelSdk {
    /** Told once init has run; LLWApp passes null. */
    public interface InitListener {
        void onInit(boolean success);
    }

    private static NovelSdk sInstance;

    private NovelConfig config;
    private String userId;

    private NovelSdk() {
    }

    public static synchronized NovelSdk getInstance() {
        if (sInstance == null) {
            sInstance = new NovelSdk();
        }
        return sInstance;
    }

    public void init(Context context, NovelConfig config, InitListener listener) {
        this.config = config;
        if (listener != null) {
            listener.onInit(true);
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
