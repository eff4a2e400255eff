package com.brivonex.newsandgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brivonex.newsandgame.bean.LoginEvent;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.HttpUtil;
import com.brivonex.newsandgame.wxapi.WXEntryActivity;
import com.brivonex.wechat.LLWCallback;
import com.brivonex.wechat.WechatSDK;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInSessionTest {
    private LoginEvent login;
    private int loginUserId = -1;

    @Subscribe
    public void onLogin(LoginEvent event) {
        login = event;
        loginUserId = LLWData.getInstance().getUserId();
    }

    @Test
    public void weChatAnswerLogsTheUserIn() throws Exception {
        EventBus.getDefault().register(this);
        TestApp.connectedService();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WechatSDK.getInstance().init(entry);
        // The login dialog's callback (ExtraFragment).
        WechatSDK.getInstance().doLogin(new LLWCallback() {
            @Override
            public void onFinished(int status, JSONObject user) {
                if (status == 1) {
                    LLWData.getInstance().saveWechatInfo(user.toString());
                    HttpUtil.getInstance().webLogin(user.optString("openid"), user.optString("nickname"),
                            user.optString("headimgurl"), user.optString("unionid"));
                }
            }

            @Override
            public void onError(String msg) {
            }
        });

        // WeChat's part: its auth answer reaches the entry activity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "session-test";
        entry.onResp(resp);
        TestApp.await(entry::isFinishing);
        WechatSDK.getInstance().onResume(entry);

        TestApp.await(() -> loginUserId != -1);
        assertEquals(1, login.getRet());
        assertEquals(LLWData.getInstance().getUserInfo().getUserId(), LLWData.getInstance().getUserId());
        assertNotNull(LLWData.getInstance().getUserData());
        assertEquals("openid-session-test", new JSONObject(LLWData.getInstance().getWechatInfo()).optString("openid"));
    }
}
