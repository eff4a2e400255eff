// Stand-in for the Baidu content SDK's IBasicCPUData, which no registry serves: one item of a
// content feed, with the members the news list, its rows and the hot list read. CpuFeed makes them.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface IBasicCPUData {
    /** "news" or "video" for content; "ad" for an ad. */
    String getType();

    String getTitle();

    String getDesc();

    String getAuthor();

    /** "yyyy-MM-dd HH:mm" (China time). */
    String getUpdateTime();

    List<String> getImageUrls();

    List<String> getSmallImageUrls();

    /** The video's address; empty for items without a video. */
    String getVUrl();

    /** The item's content page. */
    String getContentClickUrl();

    /** The short search word the item is about, for hot-word lists. */
    String getHotWord();

    boolean isNeedDownloadApp();

    String getAppPackageName();

    /** Reports that the item was shown in the given view. */
    void onImpression(View view);
}
