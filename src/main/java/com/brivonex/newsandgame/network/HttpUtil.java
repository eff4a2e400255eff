/*
 * Drives the HTTP side of startup. initConfig copies gameId, version and channelId from a bundled
 * JSON asset into LLWData, and every URL built here carries them as its first query parameters, so
 * initConfig must run first. getConfig then requests the game config on a new thread and, once any
 * response arrives, sets up and connects the WebSocket service and tries a login from the stored
 * WeChat profile. webLogin sends that profile and, on ret 1, saves the user id and sends the
 * socket login through SendMsg.
 */
package com.brivonex.newsandgame.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brivonex.newsandgame.bean.UserInfo;
import com.brivonex.newsandgame.config.BuildConfig;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.utils.Utils;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    private static HttpUtil _instance;
    Context mContext;
    /**
     * Created on first use; later calls return the same object, so the mContext set by initConfig
     * stays on it.
     */
    public static HttpUtil getInstance(){
        if(_instance==null){
            _instance=new HttpUtil();
        }
        return _instance;
    }

    private String TAG="devlog";


    public void initConfig(Context context){
        mContext=context;
        String fileName="llwconfig.json";
        String configInfo = Utils.getInstance().getAssetText(mContext, fileName);
        JSONObject jb=null;
        try {
            jb=new JSONObject(configInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optInt and optString return 0 and an empty string for absent keys, so a missing field
        // becomes that default rather than an error.
        int version = jb.optInt("version");
        int gameId=jb.optInt("gameId");
        String channelId = jb.optString("channelId");
        LLWData.getInstance().setChannelId(channelId);
        LLWData.getInstance().setGameid(gameId);
        LLWData.getInstance().setVersion(version);
    }

    /**
     * E.g. gameId 7, version 3 and channelId c turn "base" into
     * "base?gameId=7&version=3&channelId=c". channelId goes in as is, without percent-encoding.
     */
    private String appendCommon(String url){
        return String.format("%s?gameId=%d&version=%d&channelId=%s",url, LLWData.getInstance().getGameid(),
                LLWData.getInstance().getVersion(), LLWData.getInstance().getChannelId());
    }

    /**
     * Always joins with "&", so baseUrl must already hold the "?" added by appendCommon. The value
     * is percent-encoded, so "&", "#", "?", "=" and spaces in it stay in it.
     */
    private String appendParamString(String baseUrl,String param, String value) {
        return String.format("%s&%s=%s", baseUrl, param, Uri.encode(value));
    }

    /**
     * An int needs no encoding, unlike the values in appendParamString.
     */
    private String appendParamInt(String baseUrl,String param, int value) {

        return String.format("%s&%s=%d", baseUrl, param, value);
    }
    /**
     * SharedPreferences中已保存key为uuid的值时直接返回，
     * 否则新建一个uuid，保存后返回。
     */
    private String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid != null) {
            return uuid;
        }
        uuid = UUID.randomUUID().toString();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uuid", uuid);
        // commit writes synchronously, so the uuid is stored before it is returned.
        editor.commit();
        return uuid;
    }

    public void getConfig(){

            // The request is built on the caller's thread but executed on a new one, since Android
            // throws NetworkOnMainThreadException for network calls on the main thread.
            String freeUrl=BuildConfig.HTTP_ADDRESS + "/game/config";

            String url = appendCommon(freeUrl);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                .url(url).build();

            Call call = client.newCall(request);
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = call.execute();
                    ResponseBody responseBody = response.body();
                    // execute returns for any HTTP status and throws only on I/O failure, so an
                    // error status still leads on to the socket connect; the body is only logged.
                    String content = responseBody.string();
                    Log.d(TAG, "getConfig: "+content);
                    LLWData.getInstance().getWebSocketService().initSocketClient();
                    LLWData.getInstance().getWebSocketService().connect();
                    getWechatInfo();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        t1.start();
    }

    /**
     * Does nothing when no WeChat profile is stored; absent fields go to webLogin as empty
     * strings.
     */
    private void getWechatInfo() {
        String weChatInfo = LLWData.getInstance().getWechatInfo();
        if(weChatInfo==null)return;

        try {
            JSONObject jo=new JSONObject(weChatInfo);
            String nickname = jo.optString("nickname");
            String headimgurl = jo.optString("headimgurl");
            String openid = jo.optString("openid");
            String unionid = jo.optString("unionid");

            HttpUtil.getInstance().webLogin(openid,nickname,headimgurl,unionid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void webLogin(String openId, String nickName, String avator, String unionId) {

        String oriCommand = BuildConfig.HTTP_ADDRESS + "/game/login";
        String url = appendCommon(oriCommand);
        // Each value is added with "&" after the common parameters, and the string values are
        // percent-encoded.
        url = appendParamString(url,"system","android");//平台
        url = appendParamInt(url,"platType",1);//微信登陆
        url = appendParamString(url,"platId",openId);
        url = appendParamString(url,"nickName",nickName);
        url = appendParamString(url,"avator",avator);
        url = appendParamString(url,"unionId",unionId);
        url = appendParamString(url,"idfa","");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url).build();
        Call call = client.newCall(request);
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = call.execute();
                    ResponseBody responseBody = response.body();
                    String content = responseBody.string();
                    Log.d(TAG, "webLogin: "+content);
                    // The whole response is stored as UserInfo before ret is checked, so it is
                    // kept even for a failed login.
                    UserInfo userInfo = new Gson().fromJson(content, UserInfo.class);
                    LLWData.getInstance().setUserInfo(userInfo);
                    JSONObject rootObj=new JSONObject(content);
                    JSONObject dataObj=rootObj.optJSONObject("data");
                    int ret = rootObj.optInt("ret");
                    if(ret==1){//登陆返回成功
                        // getInt throws JSONException when userId is absent; the catch below only
                        // prints it, so sendLogin is then skipped.
                        int userId=dataObj.getInt("userId");
                        LLWData.getInstance().setUserId(userId);
                        SendMsg.getInstance().sendLogin();
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
        });
        t1.start();
    }

}
