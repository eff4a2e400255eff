/*
 * Lets WeChat's OpenSDK return its answers to an activity. onCreate and onNewIntent hand each
 * incoming intent to the IWXAPI, which calls back onReq or onResp on this object. onResp acts only
 * on a successful login answer: on a new thread it makes two blocking HTTP GETs, where the second
 * uses the token and openid from the first. It then commits the profile and finishes on the UI
 * thread. Any other answer finishes the activity at once. The api field is set in onCreate and
 * reused by onNewIntent, so onCreate must run first.
 */
package com.brivonex.newsandgame.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brivonex.newsandgame.config.BuildConfig;
import com.brivonex.wechat.IDDefine;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * WeChat hands its answers to this activity. A successful SendAuth answer's code is exchanged for
 * the user's profile at WeChat's OAuth endpoints, and the profile JSON is stored as "responseInfo"
 * in the "userInfo" preferences, where WechatSDK.onResume reads it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last argument turns off the SDK's signature check for the WeChat app.
        api = WXAPIFactory.createWXAPI(this, IDDefine.WxAppId, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest intent, not
        // the one that created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests that come from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other answer types, and any errCode other than ERR_OK, close the activity without
        // writing, so the stored profile is left as it was.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
            return;
        }
        String code = ((SendAuth.Resp) resp).code;
        // Network calls can't run on the main thread, so both requests run here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Trades the one-time code for a token. If the reply lacks access_token or
                    // openid, getString throws, the catch below runs and nothing is stored.
                    JSONObject token = get(String.format("%s/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                            BuildConfig.WX_API_ADDRESS, IDDefine.WxAppId, IDDefine.WxSecret, code));
                    JSONObject userInfo = get(String.format("%s/sns/userinfo?access_token=%s&openid=%s",
                            BuildConfig.WX_API_ADDRESS, token.getString("access_token"), token.getString("openid")));
                    // commit writes synchronously on this worker thread, so the profile is saved
                    // before finish is posted.
                    getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                            .putString("responseInfo", userInfo.toString()).commit();
                } catch (Exception e) {
                    // A failure is only logged. The activity still finishes below, with no new
                    // profile stored.
                    Log.e(TAG, "WeChat login failed", e);
                }
                // finish is posted on both the success path and the failure path.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }).start();
    }

    private static JSONObject get(String url) throws Exception {
        // execute blocks until the reply comes. The body is parsed whatever the HTTP status, so a
        // reply that isn't JSON throws JSONException to the caller.
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        return new JSONObject(response.body().string());
    }
}
