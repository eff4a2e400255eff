// Stand-in for the Baidu content SDK's NativeCPUManager, which no registry serves: loads pages of a
// content channel (or search results, when the request has key words) from CpuFeed and answers the
// listener on the main thread, as the SDK's callbacks come.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class NativeCPUManager {
    /** onAdError's code for a request with no valid channel or page. */
    public static final int ERROR_BAD_REQUEST = 1;
    private static final int DEFAULT_PAGE_SIZE = 10;

    private final Context context;
    private final String appsid;
    private final CPUAdListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CPUAdRequest request = new CPUAdRequest.Builder().build();
    private CpuLpFontSize lpFontSize = CpuLpFontSize.REGULAR;
    private boolean lpDarkMode;
    private int timeoutMillis;
    private int pageSize = DEFAULT_PAGE_SIZE;

    public NativeCPUManager(Context context, String appsid, CPUAdListener listener) {
        this.context = context;
        this.appsid = appsid;
        this.listener = listener;
    }

    public void setRequestParameter(CPUAdRequest request) {
        this.request = request;
    }

    public void setRequestTimeoutMillis(int millis) {
        timeoutMillis = millis;
    }

    /** Items per page for the requests made after this call. */
    public void setPageSize(int size) {
        pageSize = size;
    }

    /** Text size of the items' content pages. */
    public void setLpFontSize(CpuLpFontSize size) {
        lpFontSize = size;
    }

    /** Dark content pages. */
    public void setLpDarkMode(boolean dark) {
        lpDarkMode = dark;
    }

    /**
     * Asks for page {@code pageIndex} (from 1) of the channel with the current request parameters;
     * the answer comes later on the main thread. No ads are mixed in.
     */
    public void loadAd(final int pageIndex, final int channelId, boolean isShowAd) {
        final CPUAdRequest req = request;
        final int size = pageSize;
        final CpuFeed.Style style = new CpuFeed.Style(lpFontSize, lpDarkMode, req.cityIfLocalChannel);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (channelId <= 0 || pageIndex < 1 || size < 1) {
                    listener.onAdError("bad request: channel " + channelId + ", page " + pageIndex
                            + ", size " + size, ERROR_BAD_REQUEST);
                    return;
                }
                List<IBasicCPUData> items = req.keyWords == null || req.keyWords.trim().isEmpty()
                        ? CpuFeed.page(channelId, pageIndex, size, style)
                        : CpuFeed.search(channelId, req.keyWords.trim(), pageIndex, size, style);
                listener.onAdLoaded(items);
            }
        });
    }

    public interface CPUAdListener {
        void onAdLoaded(List<IBasicCPUData> list);

        void onAdError(String message, int code);

        // The stand-in mixes no ads into the feed, so it never tells of these; the app's listeners
        // override them.
        /** An ad's app was installed or removed. */
        default void onAdStatusChanged(String appPackageName) {
        }

        default void onVideoDownloadSuccess() {
        }

        default void onVideoDownloadFailed() {
        }

        /** The user asked to see less like the item at this position. */
        default void onDisLikeAdClick(int position, String reason) {
        }
    }
}
