package com.brivonex.newsandgame.bean;

/**
 * One game of the "cashgame" or "casualgame" list. Gson fills it from one element of the JSON
 * array the server sends for that attribute; awardGot is not sent and is set on the client.
 */
public class GameInfo {

    private int gameId;                 //游戏id，也是下载任务的tag
    private String name;
    private String desc;
    private String icon;                //图标url
    private String url;                 //apk下载地址
    private String packageName;
    private int hot;                    //1显示热门标记
    private int award;                  //奖励金币
    private float star;                 //星级，如4.5
    private float size;                 //大小，单位M
    /**
     * True once this game's award has been collected. Casual games are always marked true when
     * parsed; cash games are marked from the "gameGoldRecord" list.
     */
    private boolean awardGot;

    public int getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getHot() {
        return hot;
    }

    public int getAward() {
        return award;
    }

    public float getStar() {
        return star;
    }

    public float getSize() {
        return size;
    }

    public boolean isAwardGot() {
        return awardGot;
    }

    public void setAwardGot(boolean awardGot) {
        this.awardGot = awardGot;
    }
}
