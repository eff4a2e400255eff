package com.brivonex.newsandgame.bean;

/**
 * One friend of the "friendList" array in the friend info, friend delete and friend sign replies.
 * Gson fills it from one element of that array.
 */
public class FriendInfo {

    private int userId;
    private String name;
    private String avatar;              //头像url
    private int signDays;               //连续签到天数
    private int packetGot;              //1表示签到红包已领取

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSignDays() {
        return signDays;
    }

    public int getPacketGot() {
        return packetGot;
    }
}
