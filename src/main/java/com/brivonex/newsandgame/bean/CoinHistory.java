package com.brivonex.newsandgame.bean;

/**
 * One row of the "coinHistory" list. Gson fills it from one element of that JSON array.
 */
public class CoinHistory {

    private int type;                   //收益类型，从1开始
    private int value;                  //金币数
    private long time;                  //时间，单位秒

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }
}
