/*
 * Holds seven int fields read and written through plain getters and setters; nothing is checked or
 * derived, so each field is 0 until set and any int, including a negative one, is stored as given.
 */
package com.brivonex.newsandgame.bean;

public class QbCashInfo {
    /**
     * A primitive int, unlike the Long ids of the DAO entities, so it can never be null and
     * defaults to 0.
     */
    private int id;
    private int value;
    private int clockDays;
    private int newsMinutes;
    private int newerLogin;
    private int nextDay;
    private int remain;

    public int getId(){
        return id;
    }
    public void setId(int id){
        this.id  = id;
    }
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getClockDays(){
        return clockDays;
    }

    public void setClockDays(int clockDays){
        this.clockDays = clockDays;
    }

    public int getNewsMinutes(){
        return newsMinutes;
    }

    public void setNewsMinutes(int newsMinutes){
        this.newsMinutes = newsMinutes;
    }

    public int getNewerLogin(){
        return newerLogin;
    }

    public void setNewerLogin(int newerLogin){
        this.newerLogin = newerLogin;
    }

    public int getNextDay(){
        return nextDay;
    }

    public void setNextDay(int nextDay){
        this.nextDay = nextDay;
    }

    public int getRemain(){
        return remain;
    }

    public void setRemain(int remain){
        this.remain = remain;
    }

}
