/*
 * Connects the app's lifecycle to Umeng analytics, push and deep-link services through a lazily
 * created singleton. appOnCreate initializes the SDK from IDDefine's static values. onCreate then
 * stores the activity that the link listener and the event reports use, so it must run before
 * them. Link and install parameters both reach one shared listener, which saves a share id or an
 * installer id in the llwuser_pref preferences. onResume and onPause forward to MobclickAgent, and
 * doReport and doReportWithKey turn JSON strings into events.
 */
package com.brivonex.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.message.PushAgent;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengSDK {
    private static UmengSDK _instance;
    private String TAG = "UmengSDK";
    private Activity mActivity;
    public static UmengSDK getInstance(){
        if(_instance==null){
            _instance = new UmengSDK();
        }
        return _instance;
    }
    public void init(Context context){
        Log.d(TAG, "umenglib init");
    }

    /**
     * Set IDDefine's fields before this call, because their values are read only here. Manual page
     * mode means page views are recorded only where code reports them.
     */
    public void appOnCreate(Application context){
        UMConfigure.init(context, IDDefine.AppId, IDDefine.CHANNEL_ID, UMConfigure.DEVICE_TYPE_PHONE, IDDefine.PushSecret);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }
    /**
     * Returns a two-element array holding the device id and the MAC. With a null context both stay
     * null. If an exception is thrown, it is swallowed and the entries not yet filled stay null.
     */
    public  String []getTestDeviceInfo(Context context){
        String[] deviceInfo = new String[2];
        if(context != null){
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            }catch (Exception e){

            }
        }
        return  deviceInfo;
    }

    /**
     * Both link calls report into umlinkAdapter: one passes the URI of the launching intent and
     * the other asks for install parameters.
     */
    public void onCreate(Activity av){
        mActivity = av;
        PushAgent.getInstance(av).onAppStart();
        MobclickLink.handleUMLinkURI(mActivity, mActivity.getIntent().getData(), umlinkAdapter);
        MobclickLink.getInstallParams(av, umlinkAdapter);
    }

    /**
     * A single listener is shared by the launch, new-intent and install paths, and it writes
     * through mActivity.
     */
    private UMLinkListener umlinkAdapter=  new UMLinkListener() {

        @Override
        public void onLink(String path, HashMap<String, String> params) {
            if(!path.isEmpty()) {
                Log.d(TAG, "path:" + path);
            }
            if(!params.isEmpty()) {
                String shareid = params.get("shareid");
                Log.d(TAG, "handleUMLinkURI onLink shareid:" + shareid);
                // Each link carrying a shareid overwrites the previous one. commit writes
                // synchronously before returning.
                if(shareid!=null){
                    SharedPreferences preferences = mActivity.getSharedPreferences("llwuser_pref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("shareid",shareid);
                    editor.commit();
                }
            }
        }

        @Override
        public void onInstall(HashMap<String, String> params, Uri uri) {
            Log.d(TAG, "getInstallParams onInstall:" + uri);
            // The userid comes from the install URI's query string, for example ...?userid=42
            // stores "42" under "installer".
            String userid = uri.getQueryParameter("userid");
            Log.d(TAG, "getInstallParams install userid:" + userid);
            if (userid != null) {
                SharedPreferences preferences = mActivity.getSharedPreferences("llwuser_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("installer", userid);
                editor.commit();
            }
            params.isEmpty();
        }

        @Override
        public void onError(String errorInfo) {
            Log.d(TAG, "getInstallParams onError:" + errorInfo);
        }
    };


    public void onResume(Activity av){
        MobclickAgent.onResume(av);
    }
    public void onStart(Activity av){

    }
    public void onPause(Activity av){
        MobclickAgent.onPause(av);
    }
    /**
     * Expects JSON such as {"eventId":"level_up"}. A missing eventId becomes "" through optString,
     * and malformed JSON is printed and dropped.
     */
    public void doReport(String event){
        try {
            JSONObject eventData = new JSONObject(event);

            String eventId = eventData.optString("eventId");
            MobclickAgent.onEvent(mActivity,eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example {"eventId":"buy","key":"item","value":"sword"} reports event "buy" with the map
     * {item=sword}, and a missing key or value becomes "".
     */
    public void doReportWithKey(String event){
        try {
            JSONObject eventData = new JSONObject(event);

            String eventId = eventData.optString("eventId");
            String key = eventData.optString("key");
            String value = eventData.optString("value");
            Map<String, Object> kvmap = new HashMap<String, Object>();
            kvmap.put(key, value);
            MobclickAgent.onEventObject(mActivity, eventId, kvmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles links that arrive while the activity is already running, using the same listener as
     * onCreate.
     */
    public void onNewIntent(Activity av, Intent data){
       data.getData();
       MobclickLink.handleUMLinkURI(av, data.getData(), umlinkAdapter);
    }
    public void onDestroy(Activity av) {

    }

}
