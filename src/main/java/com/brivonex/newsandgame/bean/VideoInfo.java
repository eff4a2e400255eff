package com.brivonex.newsandgame.bean;

/**
 * One entry of the "videos" list on the games page. Gson fills it from one element of the JSON
 * array the server sends for that attribute.
 */
public class VideoInfo {

    private int award;                  //观看奖励金币

    public int getAward() {
        return award;
    }
}
