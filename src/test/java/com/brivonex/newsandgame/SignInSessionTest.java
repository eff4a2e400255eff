package com.brivonex.newsandgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.wxapi.WXEntryActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInSessionTest {

    @Test
    public void weChatAnswerLogsTheUserInAndFillsTheEarnTab() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_extra);
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.connectedService();
        TestApp.await(() -> LLWData.getInstance().getUserData() != null); // the socket's own login

        // The earn tab's head opens the login dialog; with the privacy box ticked its button asks
        // WeChat (WechatSDK.doLogin), and the app goes to the background.
        main.findViewById(R.id.head).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((CheckBox) login.findViewById(R.id.privacy)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        app.pause().stop();

        // WeChat's answer reaches WXEntryActivity, then the app is back: WechatSDK.onResume hands
        // the profile to the dialog's callback, which runs the web login; the socket login follows.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "session-test";
        entry.onResp(resp);
        TestApp.await(entry::isFinishing);
        app.restart().resume();

        TestApp.await(() -> "wx_session-test".equals(text(main, R.id.name)));
        shadowOf(Looper.getMainLooper()).idle();
        int userId = LLWData.getInstance().getUserId();
        assertEquals(LLWData.getInstance().getUserInfo().getUserId(), userId);
        assertEquals("openid-session-test", new JSONObject(LLWData.getInstance().getWechatInfo()).optString("openid"));
        assertFalse(login.isShowing());
        assertEquals("邀请码: " + userId, text(main, R.id.userId));
        assertEquals("0", text(main, R.id.cointotal)); // a new user's coins
        assertEquals("0.00元", text(main, R.id.cointotal_yuan));
        assertEquals("0", text(main, R.id.cointoday));
        assertEquals("剩余100次", text(main, R.id.lotteryremain));
        assertEquals("天天都能领红包(剩余7天)", text(main, R.id.newer_dayleft));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
