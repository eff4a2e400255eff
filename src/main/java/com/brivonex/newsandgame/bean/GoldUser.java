package com.brivonex.newsandgame.bean;

/**
 * Entity stored in GOLD_USER: how many times one news or video key has been rewarded. A null id
 * means the row is not yet inserted.
 */
public class GoldUser {

    private Long id;
    private String key;                 //新闻或视频的id
    private int useCount;               //已奖励次数

    /**
     * The argument order follows the column order. GoldUserDao.readEntity passes values
     * positionally.
     */
    public GoldUser(Long id, String key, int useCount) {
        this.id = id;
        this.key = key;
        this.useCount = useCount;
    }

    /**
     * Leaves id and key null and the count at 0.
     */
    public GoldUser() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getUseCount() {
        return this.useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
