/*
 * Collects string keys, grouped by the feature named in the Chinese comment above each one. The
 * values are case-sensitive and mix camelCase with all-lowercase, so they must be matched exactly.
 */
package com.brivonex.newsandgame.config;

public class FinalType {
    //签到
    public static final String NEWERSIGN = "newerSign";
    /**
     * Its value is plain lowercase "sign", unlike the camelCase "newerSign" above, so neither can
     * be derived from the other.
     */
    public static final String SIGN_CONFIG = "sign";
    //新手任务
    public static final String NEWERTASK = "newerTask";
    public static final String CPATASK_COUNT = "cpaTaskCount";
    //来赚钱-广告
    public static final String VIDEOS = "videos";
    public static final String ADVANCETASK = "advanceTask";
    //来赚钱-游戏
    public static final String CASHGAME = "cashgame";
    public static final String CASUALGAME = "casualgame";
    //来赚钱-打卡
    public static final String CLOCK = "clock";
    //日常任务
    public static final String DAILYTASK = "dailyTask";

    //邀上线
    public static final String INVITER = "inviter";
    //收入明细
    public static final String COINHISTORY = "coinHistory";
    //提现
    public static final String CASH = "cash";
    //游戏金币记录
    public static final String GAMEGOLDRECORD = "gameGoldRecord";
    //分享奖励
    public static final String SHARERECORD = "shareRecord";
}
