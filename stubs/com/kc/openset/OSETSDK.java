// Stand-in for the OSET ad SDK's OSETSDK, which no registry serves: a singleton that only keeps
// the app key and YMID LLWApp.initOpenset passes.
package com.kc.openset;

import android.content.Context;

public final class OSETSDK {
    private static OSETSDK sInstance;

    private String appKey;
    private String ymid;

    private OSETSDK() {
    }

    public static synchronized OSETSDK getInstance() {
        if (sInstance == null) {
            sInstance = new OSETSDK();
        }
        return sInstance;
    }

    public void init(Context context, String appKey) {
        this.appKey = appKey;
    }

    public void setYMID(Context context, String ymid) {
        this.ymid = ymid;
    }
}
