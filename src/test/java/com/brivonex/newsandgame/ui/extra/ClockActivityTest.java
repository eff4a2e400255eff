/*
 * Drives ClockActivity against the server connection that TestApp sets up. One test pays a user's
 * clock-in fee from the page and then clocks in. The other asks the server directly for a fee and
 * a clock-in, opens the page, and spins the draw panel. Coins are read from LLWData's user data,
 * which changes only when a reply is handled, so every step waits with TestApp.await instead of
 * assuming the reply has already arrived. A system property set before and cleared after each test
 * sets the wait between paying and clocking in to zero.
 */
package com.brivonex.newsandgame.ui.extra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.bean.ClockInRspEvent;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.SendMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {
    /**
     * Counts ClockInRspEvent replies while this test object is registered on the default EventBus;
     * only the draw test registers it.
     */
    private int clockInReplies;

    @Subscribe
    public void onClockIn(ClockInRspEvent event) {
        clockInReplies++;
    }

    @Before
    public void clockInOpensAtOnce() {
        System.setProperty("standin.clockWaitSeconds", "0");
    }

    @After
    public void restoreTheWait() {
        // Clearing the property stops the zero wait from leaking into other test classes run in
        // the same JVM.
        System.clearProperty("standin.clockWaitSeconds");
    }

    @Test
    public void clockInCreditsCoinsAndUpdatesThePage() {
        TestApp.signIn("clock-in");
        // Grants 5000 coins so the sign-up fee can be paid; the await confirms the grant has been
        // handled before the page loads.
        SendMsg.getInstance().getCoin(3, 1, -1, 5000);
        TestApp.await(() -> coin() == 5000);
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        Button button = clock.findViewById(R.id.btnenlist);
        TestApp.await(() -> button.getText().toString().equals("立即报名 瓜分奖金"));
        assertEquals("Early bird", ((TextView) clock.findViewById(R.id.rlBottom_rank_center_name)).getText().toString());
        assertEquals("Steady one", ((TextView) clock.findViewById(R.id.rlBottom_rank_right_name)).getText().toString());

        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.enlist).performClick();
        // The fee is paid; the page counts down and, the wait being 0 here, turns to clocking in.
        TestApp.await(() -> button.getText().toString().equals("打卡"));
        // 5000 minus the fee leaves 4000, so signing up costs 1000 coins.
        assertEquals(4000, coin());

        button.performClick();
        // 4000 plus the clock-in reward gives 6000, a credit of 2000 coins; after that the button
        // goes back to its sign-up label.
        TestApp.await(() -> coin() == 6000);
        assertEquals("打卡成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertEquals("立即报名 瓜分奖金", button.getText().toString());
    }

    @Test
    public void drawReplyCreditsItsCoinsOnceThePanelStops() {
        TestApp.signIn("clock-draw");
        EventBus.getDefault().register(this);
        SendMsg.getInstance().getCoin(3, 1, -1, 5000);
        SendMsg.getInstance().clockIn(1);
        SendMsg.getInstance().clockIn(2); // 2000 coins and a draw
        // Both replies must be handled before the page opens, so that it loads with one draw left.
        TestApp.await(() -> clockInReplies == 2);
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        TextView days = clock.findViewById(R.id.clockDays);
        TestApp.await(() -> days.getText().toString().equals("抽奖(剩余1次)"));

        clock.findViewById(R.id.id_draw_btn).performClick();
        TestApp.await(() -> days.getText().toString().equals("连续打卡1天"));
        // The two clock-in calls give 5000 − 1000 + 2000 = 6000, the same figures as the first
        // test, so anything above 6000 is the draw's prize, already credited by the time the label
        // changes.
        int prize = coin() - 6000;
        // The toast only shows once the panel animation ends, so the looper is moved 12 seconds
        // ahead in simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("金币+" + prize, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the locally held user data, which changes only when a server reply is handled, never
     * at the moment a request is sent.
     */
    private static int coin() {
        return LLWData.getInstance().getUserData().getCoin();
    }
}
