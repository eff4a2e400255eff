package com.brivonex.newsandgame.config;

public class BuildConfig {
    public static boolean DEBUG = true;

    public static String WSS_ADDRESS = "wss://www.app-host.example:443/ws_line";
    // Scheme, host and port of the game server's HTTP calls (/game/config, /game/login).
    public static String HTTP_ADDRESS = "https://api.newsgame.example";
    // Scheme, host and port of WeChat's OAuth calls (/sns/oauth2/access_token, /sns/userinfo).
    public static String WX_API_ADDRESS = "https://api.weixin.qq.com";

    public static String BLOOM_APPID = "YOUR_BLOOM_APPID";
    public static String BLOOM_UNIONID = "YOUR_BLOOM_UNIONID";

    public static String BD_APP_SID = "YOUR_BD_APP_SID";

    public static String OSET_APP_KEY = "YOUR_OSET_APP_KEY";

    public static String OSET_YMID = "YOUR_OSET_YMID";

    public static String SHARE_URL = "https://game.app-host.example/h5debug/33051/shareTest2.html";

    public static String KS_APP_ID = "YOUR_KS_APP_ID";
    public static String KS_APP_KEY = "YOUR_KS_APP_KEY";
    public static String KS_APP_WB_KEY = "YOUR_KS_APP_WB_KEY";
}
