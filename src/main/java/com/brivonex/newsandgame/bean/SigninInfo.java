package com.brivonex.newsandgame.bean;

/**
 * One day of the daily sign-in ("sign") or newer sign-in ("newerSign") list. Gson fills id and
 * value from the server's JSON; state and day are set on the client.
 */
public class SigninInfo {

    private int id;                     //第几天
    private int value;                  //奖励值
    /**
     * 1 today and claimable, 2 already signed, 3 not yet reached.
     */
    private int state;
    private int day;

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
