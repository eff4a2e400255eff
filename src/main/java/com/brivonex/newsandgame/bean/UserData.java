/*
 * Mutable holder for one user's lottery draw counts, daily and newcomer sign-in values, coin
 * totals and four task-state strings; LLWData keeps the current instance through setUserData and
 * getUserData. Every setter stores its argument as given, with no range check and no link between
 * fields, so drawNum may exceed drawMaxNum, or coinToday exceed coin, unless callers keep them
 * consistent. Int fields read 0 and string fields read null until set.
 */
package com.brivonex.newsandgame.bean;

public class UserData {

    /**
     * Kept as an opaque string; nothing here parses its contents.
     */
    private String drawExtraRecord;         //额外记录抽奖

    private int drawMaxNum;                 //抽奖最大次数
    private int drawNum;                    //抽奖次数
    private int cpaTaskCount;
    private int newersign;                  //新人签到

    /**
     * sign and signNum are separate ints; nothing here ties one to the other.
     */
    private int sign;
    private int signNum;
    private int coin;                       //总金币
    private int coinToday;                  //今日总金币
    /**
     * Changed only through setNewerDayLeft; no countdown happens in this class.
     */
    private int newerDayLeft;

    /**
     * The four *Stat strings are stored unparsed; their format is set wherever they are produced
     * and read.
     */
    private String newersignStat;
    private String newertaskStat;
    private String dailytaskStat;
    private String advancetaskStat;

    public int getCpaTaskCount() {
        return cpaTaskCount;
    }

    public void setCpaTaskCount(int cpaTaskCount) {
        this.cpaTaskCount = cpaTaskCount;
    }

    public int getDrawMaxNum() {
        return drawMaxNum;
    }

    public void setDrawMaxNum(int drawMaxNum) {
        this.drawMaxNum = drawMaxNum;
    }

    public int getDrawNum() {
        return drawNum;
    }

    public void setDrawNum(int drawNum) {
        this.drawNum = drawNum;
    }

    public String getDrawExtraRecord() {
        return drawExtraRecord;
    }

    public void setDrawExtraRecord(String drawExtraRecord) {
        this.drawExtraRecord = drawExtraRecord;
    }


    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCoinToday() {
        return coinToday;
    }

    public void setCoinToday(int coinToday) {
        this.coinToday = coinToday;
    }

    public int getNewerDayLeft() {
        return newerDayLeft;
    }

    public void setNewerDayLeft(int newerDayLeft) {
        this.newerDayLeft = newerDayLeft;
    }


    public int getNewersign() {
        return newersign;
    }

    public void setNewersign(int newersign) {
        this.newersign = newersign;
    }

    public String getNewersignStat() {
        return newersignStat;
    }

    public void setNewersignStat(String newersignStat) {
        this.newersignStat = newersignStat;
    }

    public String getNewertaskStat() {
        return newertaskStat;
    }

    public void setNewertaskStat(String newertaskStat) {
        this.newertaskStat = newertaskStat;
    }

    public String getDailytaskStat() {
        return dailytaskStat;
    }

    public void setDailytaskStat(String dailytaskStat) {
        this.dailytaskStat = dailytaskStat;
    }

    public String getAdvancetaskStat() {
        return advancetaskStat;
    }

    public void setAdvancetaskStat(String advancetaskStat) {
        this.advancetaskStat = advancetaskStat;
    }
}
