/*
 * Holds one stored row of counts and times in four groups named video, news, novel and game, each
 * an int count paired with a Date. TaskUserDao builds instances with the full constructor when it
 * reads rows, and the empty constructor plus setters lets an entity be filled field by field. The
 * counts are primitives that default to 0, while id, key and the four Dates may be null.
 */
package com.brivonex.newsandgame.bean;

import java.util.Date;

public class TaskUser {

    /**
     * A null id means the entity has not been stored; the DAO sets it from the row id after
     * insert.
     */
    private Long id;
    private String key;
    private int videocount;
    /**
     * The Date objects are kept as passed in, not copied, so changing one returned by a getter
     * also changes this entity.
     */
    private java.util.Date videotime;
    private int newscount;
    private java.util.Date newstime;
    private int novelcount;
    private java.util.Date noveltime;
    private java.util.Date gametime;
    private int gamecount;
    /**
     * Arguments follow the table's column order, with gametime placed before gamecount unlike the
     * other pairs; two ints or two Dates swapped by mistake still compile but land in the wrong
     * fields.
     */
    public TaskUser(Long id, String key, int videocount, Date videotime, int newscount, Date newstime, int novelcount,
            Date noveltime, Date gametime, int gamecount) {
        this.id = id;
        this.key = key;
        this.videocount = videocount;
        this.videotime = videotime;
        this.newscount = newscount;
        this.newstime = newstime;
        this.novelcount = novelcount;
        this.noveltime = noveltime;
        this.gametime = gametime;
        this.gamecount = gamecount;
    }
    /**
     * Lets an entity be created before its id and values are known and then filled in through the
     * setters.
     */
    public TaskUser() {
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
    public int getVideocount() {
        return this.videocount;
    }
    public void setVideocount(int videocount) {
        this.videocount = videocount;
    }
    public java.util.Date getVideotime() {
        return this.videotime;
    }
    public void setVideotime(java.util.Date videotime) {
        this.videotime = videotime;
    }
    public int getNewscount() {
        return this.newscount;
    }
    public void setNewscount(int newscount) {
        this.newscount = newscount;
    }
    public java.util.Date getNewstime() {
        return this.newstime;
    }
    public void setNewstime(java.util.Date newstime) {
        this.newstime = newstime;
    }
    public int getNovelcount() {
        return this.novelcount;
    }
    public void setNovelcount(int novelcount) {
        this.novelcount = novelcount;
    }
    public java.util.Date getGametime() {
        return this.gametime;
    }
    public void setGametime(java.util.Date gametime) {
        this.gametime = gametime;
    }
    public int getGamecount() {
        return this.gamecount;
    }
    public void setGamecount(int gamecount) {
        this.gamecount = gamecount;
    }
    public java.util.Date getNoveltime() {
        return this.noveltime;
    }
    public void setNoveltime(java.util.Date noveltime) {
        this.noveltime = noveltime;
    }

    
}
