/*
 * Holds the Umeng app key, message secret, channel id and a log flag as static fields, which
 * UmengSDK.appOnCreate reads. The instance setters write those same static fields, so a change
 * made through any instance is global.
 */
package com.brivonex.umeng;

public class IDDefine {
    private static IDDefine _instance;
    public static String AppId="YOUR_UMENG_APPKEY";
    public static String PushSecret="YOUR_UMENG_MESSAGE_SECRET";
    public static String CHANNEL_ID = "android.qbkd";
    public static boolean LOGENABLED = true;
    public static IDDefine getInstance(){
        if(_instance==null){
             _instance = new IDDefine();
        }
        return _instance;
    }


    public void setAppId(String AppId) {
        this.AppId = AppId;
    }
    public void setPushSecret(String PushSecret) {
        this.PushSecret = PushSecret;
    }

    public void setLOGENABLED(boolean LOGENABLED) {
        this.LOGENABLED = LOGENABLED;
    }
}
