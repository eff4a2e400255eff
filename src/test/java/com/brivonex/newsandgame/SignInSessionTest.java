/*
 * Tests the WeChat sign-in chain from end to end, and how HttpUtil.webLogin handles unusual input.
 * The first test clicks through the earn tab's login dialog and feeds WXEntryActivity a SendAuth
 * answer. It then brings MainActivity back and waits until the earn tab shows the signed-in user;
 * the expected nickname and openid are tied to the answer's code. The other two tests call
 * webLogin directly: one passes reserved URL characters in the name and avatar, the other points
 * it at an address that replies with plain text. The second checks that no thread ends with an
 * uncaught exception.
 */
package com.brivonex.newsandgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivonex.newsandgame.config.BuildConfig;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.HttpUtil;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SignInSessionTest {

    @Test
    public void weChatAnswerLogsTheUserInAndFillsTheEarnTab() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_extra);
        shadowOf(Looper.getMainLooper()).idle();
        TestApp.connectedService();
        // The socket's own login is allowed to finish first, so its user data isn't mistaken for
        // the data of the signed-in user.
        TestApp.await(() -> LLWData.getInstance().getUserData() != null); // the socket's own login

        // The earn tab's head opens the login dialog; with the privacy box ticked its button asks
        // WeChat (WechatSDK.doLogin), and the app goes to the background.
        main.findViewById(R.id.head).performClick();
        // The latest dialog is the login dialog that the head click opened.
        Dialog login = ShadowDialog.getLatestDialog();
        ((CheckBox) login.findViewById(R.id.privacy)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        // Pausing and stopping mimics the app going behind WeChat. The later restart().resume()
        // brings it back so WechatSDK.onResume reads the stored profile.
        app.pause().stop();

        // WeChat's answer reaches WXEntryActivity, then the app is back: WechatSDK.onResume hands
        // the profile to the dialog's callback, which runs the web login; the socket login follows.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // A new Resp passes onResp's ERR_OK check with its default errCode, so only the code is
        // set.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "session-test";
        entry.onResp(resp);
        // isFinishing turns true once the worker thread has posted finish, after the profile was
        // committed or the exchange failed.
        TestApp.await(entry::isFinishing);
        app.restart().resume();

        // await keeps idling the main looper until the name view shows the nickname from the web
        // login.
        TestApp.await(() -> "wx_session-test".equals(text(main, R.id.name)));
        // One more idle runs any updates still posted for the other earn-tab views.
        shadowOf(Looper.getMainLooper()).idle();
        int userId = LLWData.getInstance().getUserId();
        // The user id held by LLWData must match the id in the user info from the web login.
        assertEquals(LLWData.getInstance().getUserInfo().getUserId(), userId);
        assertEquals("openid-session-test", new JSONObject(LLWData.getInstance().getWechatInfo()).optString("openid"));
        assertFalse(login.isShowing());
        assertEquals("邀请码: " + userId, text(main, R.id.userId));
        assertEquals("0", text(main, R.id.cointotal)); // a new user's coins
        assertEquals("0.00元", text(main, R.id.cointotal_yuan));
        assertEquals("0", text(main, R.id.cointoday));
        // A new user's lottery count and remaining days for the daily red packet.
        assertEquals("剩余100次", text(main, R.id.lotteryremain));
        assertEquals("天天都能领红包(剩余7天)", text(main, R.id.newer_dayleft));
    }

    @Test
    public void webLoginSendsNamesWithReservedCharactersWhole() {
        // &, # and ? would split or cut a query string if sent raw. The assertions check that they
        // arrive unchanged.
        HttpUtil.getInstance().webLogin("openid-marks", "Tom & Jerry #1", "https://img.example/a.png?s=1", "union-marks");

        TestApp.await(() -> LLWData.getInstance().getUserInfo() != null);
        assertEquals("Tom & Jerry #1", LLWData.getInstance().getUserInfo().getNickName());
        assertEquals("https://img.example/a.png?s=1", LLWData.getInstance().getUserInfo().getAvator());
    }

    @Test
    public void webLoginThreadOutlivesAReplyThatIsNoJson() throws Exception {
        // The stand-in answers a path it doesn't know under /games/ with a plain-text 404 page.
        BuildConfig.HTTP_ADDRESS = TestApp.server().httpAddress() + "/games/none";
        // Collects, from any thread, every exception the group's handler receives.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Threads without their own handler pass uncaught exceptions to their group. Threads
        // created inside the group, without a group of their own, join this group.
        ThreadGroup group = new ThreadGroup("login") {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        };
        // Calling webLogin from inside the group puts any thread it starts into the group too.
        Thread caller = new Thread(group, () -> HttpUtil.getInstance().webLogin("openid-page", "n", "a", "u"));
        caller.setDaemon(false);
        caller.start();
        // join waits only for the caller; webLogin's own work may still be running in other
        // threads.
        caller.join();

        // The login thread is the group's only non-daemon thread left (OkHttp's own are daemons).
        Thread[] threads = new Thread[group.activeCount() + 1];
        group.enumerate(threads);
        for (Thread t : threads) {
            if (t != null && !t.isDaemon()) {
                // Each remaining non-daemon thread gets at most 20 s to end.
                t.join(20000);
            }
        }
        // The message lists the caught exceptions if there are any.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
