/*
 * Holds the state of a daily check-in and draw screen: counters, two dates, a status flag, a
 * remaining time and three strings, all in plain mutable fields. Every getter returns the field as
 * stored and every setter assigns it unchecked, so nothing here is computed or kept consistent,
 * and each field is 0 or null until something sets it.
 */
package com.brivonex.newsandgame.bean;

public class AttClockInfo {
   /**
    * Kept apart from clockDays below; no code here links the two totals, so a caller updating one
    * must update the other itself.
    */
   private int clockTotalDays;//累计签到天数
    private int clockTotalCoin; //累计提现金额
    private int drawNum; // 当前抽奖数
    /**
     * Held as a long whose decimal digits spell the date, not as epoch milliseconds, so two values
     * in that form compare by date with a plain numeric comparison.
     */
    private long awardDate;    //上一次领奖日期yyyymmdd
    private long recordDate; //打卡签到的日期 非第一进入默认为当前
    private int enlistNum;          //已打卡次数
    private int award;            //奖数
     private int clockDays;        //打卡的天数
     private int yesterdaySucc;    //昨日成功数
     private int yesterdayFail;     //昨日失败数
     /**
      * Only two meanings are described, yet setStat stores any int, so callers reading it should
      * treat other values with care.
      */
     private int stat;            //是否已开奖， 0已开奖 1未开奖
     /**
      * No unit is fixed here; the value is stored exactly as the caller passes it.
      */
     private long remainTime;     //剩余时间
     /**
      * These three strings start as null, so any display or comparison must handle null before a
      * value has been set.
      */
     private String lucky;          //昨日幸运星编号
     private String willing;        //我的求签
    private String early;          //早知道抽奖号码

    public int getDrawNum() {
        return drawNum;
    }

    public long getAwardDate() {
        return awardDate;
    }

    public void setAwardDate(long awardDate) {
        this.awardDate = awardDate;
    }

    public long getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(long recordDate) {
        this.recordDate = recordDate;
    }

    public void setDrawNum(int drawNum) {
        this.drawNum = drawNum;
    }

    public int getEnlistNum() {
        return enlistNum;
    }

    public void setEnlistNum(int enlistNum) {
        this.enlistNum = enlistNum;
    }

    public int getAward() {
        return award;
    }

    public void setAward(int award) {
        this.award = award;
    }


    public int getClockDays() {
        return clockDays;
    }

    public void setClockDays(int clockDays) {
        this.clockDays = clockDays;
    }

    public int getYesterdaySucc() {
        return yesterdaySucc;
    }

    public void setYesterdaySucc(int yesterdaySucc) {
        this.yesterdaySucc = yesterdaySucc;
    }

    public int getYesterdayFail() {
        return yesterdayFail;
    }

    public void setYesterdayFail(int yesterdayFail) {
        this.yesterdayFail = yesterdayFail;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public String getLucky() {
        return lucky;
    }

    public void setLucky(String lucky) {
        this.lucky = lucky;
    }

    public String getWilling() {
        return willing;
    }

    public void setWilling(String willing) {
        this.willing = willing;
    }

    public String getEarly() {
        return early;
    }

    public void setEarly(String early) {
        this.early = early;
    }



    public int getClockTotalDays() {
        return clockTotalDays;
    }

    public void setClockTotalDays(int clockTotalDays) {
        this.clockTotalDays = clockTotalDays;
    }

    public int getClockTotalCoin() {
        return clockTotalCoin;
    }

    public void setClockTotalCoin(int clockTotalCoin) {
        this.clockTotalCoin = clockTotalCoin;
    }
}
