package com.brivonex.newsandgame.bean;

/**
 * One claimed share packet of the "shareRecord" list. Gson fills it from one element of that JSON
 * array; an empty instance stands for a slot nobody has claimed yet.
 */
public class ShareRecordUser {

    private String avatar;              //领取人头像url
    private int num;                    //金币数，第5个为万分之一元

    public String getAvatar() {
        return avatar;
    }

    public int getNum() {
        return num;
    }
}
