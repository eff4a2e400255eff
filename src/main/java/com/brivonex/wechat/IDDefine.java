/*
 * Holds the WeChat app id and secret as static fields, and the instance setters overwrite those
 * shared static values.
 */
package com.brivonex.wechat;

public class IDDefine {
    private static IDDefine _instance;
    public static String WxAppId ="YOUR_WECHAT_APP_ID";
    public static String WxSecret="";
    public static IDDefine getInstance(){
        if(_instance==null){
             _instance = new IDDefine();
        }
        return _instance;
    }

    public void setWxAppId(String wxAppId) {
        this.WxAppId = wxAppId;
    }
    public void setWxSecret(String wxSecret) {
        this.WxSecret = wxSecret;
    }
}
