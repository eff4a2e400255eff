package com.brivonex.newsandgame.bean;

/**
 * One invited friend of the "myfriends" array in the my-invite reply. Gson fills it from one
 * element of that array.
 */
public class InviteAwardInfo {

    private String name;
    private int awardTotal;             //已到账，单位万分之一元
    private long createTime;            //邀请时间，毫秒
    /**
     * 1 or 2 asks the friend to read, 3 asks the friend to share.
     */
    private int stat;

    public String getName() {
        return name;
    }

    public int getAwardTotal() {
        return awardTotal;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStat() {
        return stat;
    }
}
