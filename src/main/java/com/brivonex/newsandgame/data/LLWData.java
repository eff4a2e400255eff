/*
 * Keeps the app's session state in one lazily created instance: account and channel ids, task and
 * sign-in config strings, the current UserData, game and video lists, the WebSocketService
 * reference and a map of install ids. Only the WeChat info, installer and share id go to the
 * llwuser_pref SharedPreferences file and survive a restart; everything else lives in fields and
 * is lost with the process. setUserId also forwards the id to the ad and novel SDKs, so the user
 * id must be set through it for those SDKs to see it.
 */
package com.brivonex.newsandgame.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.bean.GameInfo;
import com.brivonex.newsandgame.bean.UserData;
import com.brivonex.newsandgame.bean.UserInfo;
import com.brivonex.newsandgame.bean.VideoInfo;
import com.brivonex.newsandgame.network.WebSocketService;
import com.mob.adsdk.AdSdk;
import com.mob.novelsdk.NovelSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LLWData {
    private static LLWData _instance;

    //wss相关变量
    private int version;                    //版本id
    /**
     * Stays -1 until setUserId is called.
     */
    private int userId = -1;					    //用户id
    private int inviter;                    //用户邀请人id
    private String channelId;               //渠道id
    private int gameid;                     //游戏id
    /**
     * getShareId and saveShareId use the preferences entry "shareid", not this field.
     */
    private String shareId;     //邀请码

    private UserInfo userInfo;

    //wss相关变量——任务
    private String strDailyTask;
    private String strAdvanceTask;

    private String strNewerSign;
    private String strNewerTask;
    private String strSign;

    private UserData userData;

    //来赚钱、游戏分开
    private List<GameInfo> cashGame;    //来赚钱--游戏列表
    private List<GameInfo> casualGame;  //游戏--游戏列表
    private List<VideoInfo> videos;     //观看视频

    /**
     * getWechatInfo and saveWechatInfo read and write the preferences entry, not this field.
     */
    private String wechatInfo;

    private WebSocketService webSocketService;

    //Providerapi变量
    private Map<String, Integer> installMap = new HashMap<>();

    private static final String SHARED_NAME = "llwuser_pref";
    private SharedPreferences sharedReadable;
    private SharedPreferences.Editor sharedWritable;

    /**
     * The first call needs LLWApp.getApp() to return the application, since the constructor opens
     * the preferences file.
     */
    public static LLWData getInstance() {
        if (_instance == null) {
            _instance = new LLWData();
        }
        return _instance;
    }

    private LLWData() {
        sharedReadable = LLWApp.getApp().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        // One editor is reused for every save and remove below.
        sharedWritable = sharedReadable.edit();
    }

    public void saveWechatInfo(String data) {
        // Overwrites any earlier value; commit writes synchronously.
        sharedWritable.putString("wechatInfo", data);
        sharedWritable.commit();
    }

    public String getWechatInfo() {
        // Null until saveWechatInfo has run once.
        return sharedReadable.getString("wechatInfo", null);
    }

    public void saveInstaller(String data) {
        sharedWritable.putString("installer", data);
        sharedWritable.commit();
    }

    public String getInstaller() {
        return sharedReadable.getString("installer", null);
    }


    public void saveShareId(String data) {
        sharedWritable.putString("shareid", data);
        sharedWritable.commit();
    }
    public void removeShareId(){
        // After this, getShareId returns null again.
        sharedWritable.remove("shareid");
        sharedWritable.commit();
    }
    public String getShareId() {
        return sharedReadable.getString("shareid", null);
    }


    public int getInviter() {
        return inviter;
    }

    public void setInviter(int inviter) {
        this.inviter = inviter;
    }

    /***
     * 日常任务配置
     */
    public String getStrDailyTask() {
        return strDailyTask;
    }

    public void setStrDailyTask(String strDailyTask) {
        this.strDailyTask = strDailyTask;
    }

    public String getStrAdvanceTask() {
        return strAdvanceTask;
    }

    public void setStrAdvanceTask(String strAdvanceTask) {
        this.strAdvanceTask = strAdvanceTask;
    }

    public String getStrNewerSign() {
        return strNewerSign;
    }

    public void setStrNewerSign(String strNewerSign) {
        this.strNewerSign = strNewerSign;
    }

    public String getStrNewerTask() {
        return strNewerTask;
    }

    public void setStrNewerTask(String strNewerTask) {
        this.strNewerTask = strNewerTask;
    }

    public String getStrSign() {
        return strSign;
    }

    public void setStrSign(String strSign) {
        this.strSign = strSign;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /***********************
     *
     Providerapi的接口
     */
    public void addInstallMap(String key,int id){
        // A repeated key replaces its earlier id.
        this.installMap.put(key,id);
    }

    public Map<String, Integer> getInstallMap() {
        // Returns the live map, so changes made by callers alter this store.
        return installMap;
    }

    public int getInstallValueByKey(String key){
        // The key must be present, since the stored Integer is unboxed to int.
        return this.installMap.get(key);
    }

    public int removeInstallValueByKey(String key){
        // Same precondition; returns the id that was removed. For example, after
        // addInstallMap("a", 5) it returns 5 and the key is gone.
        int id = this.installMap.get(key);
        this.installMap.remove(key);
        return id;
    }


    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<GameInfo> getCashGame() {
        return cashGame;
    }

    public void setCashGame(List<GameInfo> cashGame) {
        this.cashGame = cashGame;
    }

    public List<GameInfo> getCasualGame() {
        return casualGame;
    }

    public void setCasualGame(List<GameInfo> casualGame) {
        this.casualGame = casualGame;
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoInfo> videos) {
        this.videos = videos;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getGameid() {
        return gameid;
    }

    public void setGameid(int gameid) {
        this.gameid = gameid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;

        // Forwarded as a decimal string, so 42 becomes "42"; the SDKs are told after the field is
        // set.
        AdSdk.getInstance().setUserId(String.valueOf(userId));
        NovelSdk.getInstance().setUserId(String.valueOf(userId));
    }

    public void setWebSocketService(WebSocketService webSocketService) {
        // Only the reference is kept; starting or stopping the service is not done here.
        this.webSocketService = webSocketService;
    }

    public WebSocketService getWebSocketService() {
        return webSocketService;
    }
}
