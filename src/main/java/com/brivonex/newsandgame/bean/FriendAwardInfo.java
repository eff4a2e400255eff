package com.brivonex.newsandgame.bean;

/**
 * A friend's entry in two server lists: the "awardList" of the invite packet reply (name, avatar,
 * award) and the "rankList" of the invite rank reply (nickName, avatar, rewards). Gson fills it
 * from one element of either array.
 */
public class FriendAwardInfo {

    private String name;
    private String nickName;
    private String avatar;              //头像url
    private int award;                  //单位万分之一元
    private int rewards;                //排行奖金，单位元

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAward() {
        return award;
    }

    public int getRewards() {
        return rewards;
    }
}
