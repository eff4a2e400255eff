package com.brivonex.newsandgame;

import static org.junit.Assert.assertEquals;

import com.brivonex.newsandgame.bean.LoginEvent;
import com.brivonex.newsandgame.data.LLWData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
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

        // WeChat's answer reaches WXEntryActivity, WechatSDK.onResume reports the profile to the
        // login dialog's callback, which runs the web login; the socket login follows.
        TestApp.signIn("session-test");
        TestApp.await(() -> loginUserId != -1);

        assertEquals(1, login.getRet());
        assertEquals(LLWData.getInstance().getUserInfo().getUserId(), LLWData.getInstance().getUserId());
        assertEquals("openid-session-test", new JSONObject(LLWData.getInstance().getWechatInfo()).optString("openid"));
    }
}
