/*
 * Drives LotteryActivity and ClockActivity against the app's server connection and checks two
 * things. First, that a draw reply updates the remaining draws, the coins and the result dialog.
 * Second, that a tap during a spin, or with no draws left, puts nothing on the socket. To prove
 * silence, a test replaces the connected service's client with a CapturingSocket after the page is
 * set up, so only later traffic lands in its sent list. The no-draws test registers itself on
 * EventBus to count LoginEvent posts before it changes the draw count, so no login reply arrives
 * afterwards to overwrite it.
 */
package com.brivonex.newsandgame.ui.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.bean.LoginEvent;
import com.brivonex.newsandgame.bean.UserDrawEvent;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.CapturingSocket;
import com.llwan.message.Common;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {
    /**
     * Counts the LoginEvent posts seen while this instance is registered; only the no-draws test
     * registers, so the count stays 0 in the other tests.
     */
    private int userDataReplies;

    @Subscribe
    public void onUserData(LoginEvent event) {
        userDataReplies++;
    }

    @Test
    public void drawReplyCreditsItsCoins() {
        TestApp.signIn("lottery-draw");
        ActivityController<LotteryActivity> controller = Robolectric.buildActivity(LotteryActivity.class).setup();
        LotteryActivity lottery = controller.get();
        TextView remain = lottery.findViewById(R.id.remain);
        // A newly signed-in user shows 100 remaining draws; after one draw the same label should
        // read 99.
        assertEquals("100", remain.getText().toString());
        // Left and come back to: the page hears its replies again.
        controller.pause().stop().restart().resume();

        lottery.findViewById(R.id.btnlott).performClick();
        // Polls LLWData until the server's reply has lowered the draw count from 100 to 99; the
        // coin total read next is then the prize alone.
        TestApp.await(() -> LLWData.getInstance().getUserData().getDrawNum() == 99);
        int prize = LLWData.getInstance().getUserData().getCoin(); // a new user starts at 0
        // Moving the main looper's clock 6 s past the click lets the 5 s spin finish, so the page
        // updates its labels and shows the result dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the wheel turns for 5 s

        assertEquals("99", remain.getText().toString());
        assertEquals("金币:" + prize, ((TextView) lottery.findViewById(R.id.gold)).getText().toString());
        // A prize lands on a prize slot and shows it; no prize lands on the other kind of slot.
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.gold);
        // With a prize of 0 the dialog has no gold view and both sides are null; with a prize of
        // 50 the view must read "+50金币".
        assertEquals(prize > 0 ? "+" + prize + "金币" : null, shown == null ? null : shown.getText().toString());
    }

    @Test
    public void tapWhileTheWheelTurnsSendsNothing() {
        TestApp.signIn("lottery-spin");
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        CapturingSocket client = new CapturingSocket();
        // Installed after setup, so whatever the page sent while opening is not counted.
        TestApp.connectedService().client = client;
        // A draw's reply sets the wheel turning.
        EventBus.getDefault().post(new UserDrawEvent(Common.UserDrawRsp_100014.newBuilder().setRet(1).setDrawNum(99)
                .setData("{num:50}").build()));

        // The posted reply has started the spin and the looper has not been idled since, so the
        // wheel is still turning at this tap.
        lottery.findViewById(R.id.btnlott).performClick();
        assertTrue(client.sent.isEmpty());
    }

    @Test
    public void noDrawsLeftOnlyToastsAndSendsNothing() {
        EventBus.getDefault().register(this);
        TestApp.signIn("no-draws");
        // Both logins (the socket's own and the user's) have brought their user data; none replaces this.
        TestApp.await(() -> userDataReplies == 2);
        // Set only after both logins have arrived, so neither reply can put the server's count
        // back.
        LLWData.getInstance().getUserData().setDrawNum(0);
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        TextView enlisted = clock.findViewById(R.id.enlistNum);
        // ClockActivity shows the same draw count; waiting for its label means its data is in
        // place before the tap on its draw button.
        TestApp.await(() -> enlisted.getText().length() > 0); // the clock page has its draw count (0)
        CapturingSocket client = new CapturingSocket();
        TestApp.connectedService().client = client;

        lottery.findViewById(R.id.btnlott).performClick();
        assertEquals("抽奖次数不足，请明日再来", ShadowToast.getTextOfLatestToast());
        clock.findViewById(R.id.id_draw_btn).performClick();
        assertEquals("打卡天数不足", ShadowToast.getTextOfLatestToast());
        // Both refusals happen on the device, with no request sent.
        assertTrue(client.sent.isEmpty());
    }
}
