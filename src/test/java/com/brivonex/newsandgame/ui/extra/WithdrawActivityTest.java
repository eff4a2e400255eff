/*
 * Drives WithdrawActivity and WithdrawRecordActivity through the server. A user with enough coins
 * withdraws the first option and then finds it in the records list. A user without coins, or a
 * page whose options never arrived, sends nothing. withItsOptions waits until the six options are
 * bound before any tap. click finds buttons by their visible text.
 */
package com.brivonex.newsandgame.ui.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.CapturingSocket;
import com.brivonex.newsandgame.network.SendMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    @Test
    public void withdrawalIsAnsweredAndListedInTheRecords() {
        TestApp.signIn("withdraw");
        // Credits 5000 coins through the server, enough for the 3000 coins the first option takes;
        // the await confirms that the reply reached LLWData.
        SendMsg.getInstance().getCoin(3, 1, -1, 5000);
        TestApp.await(() -> LLWData.getInstance().getUserData().getCoin() == 5000);
        ActivityController<WithdrawActivity> controller = Robolectric.buildActivity(WithdrawActivity.class).setup();
        WithdrawActivity withdraw = withItsOptions(controller.get());
        // The first option, 0.3 yuan, is chosen: it takes 3000 coins.
        assertEquals("3000", ((TextView) withdraw.findViewById(R.id.checkedCash)).getText().toString());
        // Back from the records: the page hears its replies again.
        controller.pause().stop().restart().resume();

        click(withdraw, "立即提现");
        // The success toast appears only when the server's reply arrives, so it is polled rather
        // than asserted at once.
        TestApp.await(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));

        click(withdraw, "提现记录");
        // Robolectric records the started intent instead of launching it, so the records page is
        // built from that intent.
        Intent opened = shadowOf(withdraw).getNextStartedActivity();
        WithdrawRecordActivity records = Robolectric.buildActivity(WithdrawRecordActivity.class, opened).setup().get();
        RecyclerView list = records.findViewById(R.id.recycle_record);
        // Exactly one row, the withdrawal just made: 0.30 yuan for minus 3000 coins.
        TestApp.await(() -> list.getChildCount() == 1);
        assertEquals("微信红包0.30元", ((TextView) list.getChildAt(0).findViewById(R.id.cashdesc)).getText().toString());
        assertEquals("-3000金币", ((TextView) list.getChildAt(0).findViewById(R.id.coindesc)).getText().toString());
    }

    @Test
    public void optionTheCoinsDoNotCoverOnlyToastsAndSendsNothing() {
        TestApp.signIn("withdraw-short"); // no coins
        WithdrawActivity withdraw = openWithItsOptions();
        CapturingSocket client = new CapturingSocket();
        // Installed after the options have loaded, so the request for them is not in sent.
        TestApp.connectedService().client = client;

        click(withdraw, "立即提现");
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        assertTrue(client.sent.isEmpty());
    }

    @Test
    public void withdrawBeforeTheOptionsArriveSendsNothing() {
        TestApp.signIn("withdraw-early");
        CapturingSocket client = new CapturingSocket();
        TestApp.connectedService().client = client;
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // The client was installed before the page opened, so the request for options is already
        // counted; the tap must not raise the count.
        int sent = client.sent.size(); // the options are asked for, and never come

        click(withdraw, "立即提现");
        assertEquals(sent, client.sent.size());
    }

    private static WithdrawActivity openWithItsOptions() {
        return withItsOptions(Robolectric.buildActivity(WithdrawActivity.class).setup().get());
    }

    private static WithdrawActivity withItsOptions(WithdrawActivity withdraw) {
        RecyclerView options = withdraw.findViewById(R.id.recycle_cash);
        // Six bound rows mean the server's option list has reached the RecyclerView.
        TestApp.await(() -> options.getChildCount() == 6);
        return withdraw;
    }

    /** Clicks the button showing this text (the layouts bind these buttons by android:onClick). */
    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first match; if no view shows the text, get(0) throws and the test fails.
        found.get(0).performClick();
    }
}
