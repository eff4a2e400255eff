package com.brivonex.newsandgame.bean;

import com.liulishuo.okdownload.StatusUtil;

/**
 * Progress or end of one download, posted by DownloadMgr. The tag is the game id the download was
 * started with. stat stays null when a download ends with a cause other than completed or
 * canceled.
 */
public class DownloadEvent {

    private String url;
    private String path;                //本地文件路径
    private float progress;             //0到100
    private int tag;
    private StatusUtil.Status stat;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public StatusUtil.Status getStat() {
        return stat;
    }

    public void setStat(StatusUtil.Status stat) {
        this.stat = stat;
    }
}
