// Stand-in for the Baidu content SDK's CpuAdView, which no registry serves: a view showing a
// content channel's page, made here from CpuFeed's first page of the channel, in a WebView; a
// tapped item opens its content page in the same view.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.List;

public class CpuAdView extends FrameLayout {
    private static final int PAGE_SIZE = 20;

    private final int channelId;
    private final CPUWebAdRequestParam param;
    private final CpuAdViewInternalStatusListener listener;
    private final WebView webView;

    public CpuAdView(Context context, String appsid, int channelId, CPUWebAdRequestParam param) {
        this(context, appsid, channelId, param, null);
    }

    public CpuAdView(Context context, String appsid, int channelId, CPUWebAdRequestParam param,
                     CpuAdViewInternalStatusListener listener) {
        super(context);
        this.channelId = channelId;
        this.param = param;
        this.listener = listener;
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (CpuAdView.this.listener != null) {
                    CpuAdView.this.listener.onContentClick();
                }
                view.loadUrl(url);
                return true;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads the channel page; the listener hears how many items it shows, or why it can't. */
    public void requestData() {
        if (channelId <= 0) {
            if (listener != null) {
                listener.loadDataError("bad channel " + channelId);
            }
            return;
        }
        CpuFeed.Style style = new CpuFeed.Style(param.lpFontSize, param.lpDarkMode, param.cityIfLocalChannel);
        List<IBasicCPUData> items = CpuFeed.page(channelId, 1, PAGE_SIZE, style);
        webView.loadUrl(CpuFeed.html(CpuFeed.channelPage(items, style)));
        if (listener != null) {
            listener.onContentImpression(String.valueOf(items.size()));
        }
    }

    public interface CpuAdViewInternalStatusListener {
        void loadDataError(String message);

        void onAdClick();

        void onAdImpression(String impressionAdNums);

        void onContentImpression(String impressionContentNums);

        void onContentClick();
    }
}
