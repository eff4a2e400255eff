/*
 * Checks that the coin ring on a news page opens GoldDetailActivity with the server's coin
 * history, and that it only shows a toast when nobody is signed in. clickNewsRing registers the
 * news page with LLWApp as its main activity, clicks the ring, runs the page's delayed work, and
 * destroys the page. It returns the intent that was started, or null when none was, and the detail
 * page is then built from that intent.
 */
package com.brivonex.newsandgame.ui.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.ui.news.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GoldDetailActivityTest {

    @Test
    public void newsRingOpensTheServersCoinHistory() {
        TestApp.signIn("gold-detail");
        // An amount of −1 leaves the amount to the server; the await expects 30 for the first
        // grant and 20 for the second.
        SendMsg.getInstance().getCoin(1, 1, -1, -1);
        SendMsg.getInstance().getCoin(2, 2, -1, -1);
        TestApp.await(() -> LLWData.getInstance().getUserData().getCoin() == 30 + 20);

        Intent opened = clickNewsRing();
        GoldDetailActivity detail = Robolectric.buildActivity(GoldDetailActivity.class, opened).setup().get();

        // Today's total is the sum of the two grants, 30 + 20.
        assertEquals("50金币", ((TextView) detail.findViewById(R.id.cointoday)).getText().toString());
        RecyclerView list = detail.findViewById(R.id.recycledetail);
        TestApp.await(() -> list.getChildCount() == 2);
        // Newest first.
        assertRow(list.getChildAt(0), "视频红包", "+20金币");
        assertRow(list.getChildAt(1), "新闻红包", "+30金币");
    }

    @Test
    public void ringAsksToSignInFirst() {
        // With no user, clicking the ring starts nothing, so no intent comes back.
        assertNull(clickNewsRing());
        assertEquals("您还未登录，请先去登录", ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the coin ring of a news page (MainActivity's part, the intent's context, is played by that page). */
    private static Intent clickNewsRing() {
        ActivityController<NewsDetailActivity> news = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent().putExtra("contenturl", "about:blank").putExtra("key", "news-a")).setup();
        // The ring click uses LLWApp's main activity as its context, so the news page is
        // registered in that role.
        LLWApp.setMainActivity(news.get());
        news.get().findViewById(R.id.pb).performClick();
        Intent opened = shadowOf(news.get()).getNextStartedActivity();
        // Runs the work the page has delayed by up to 7 seconds before it is destroyed, so none of
        // it fires during later checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        news.pause().stop().destroy();
        return opened;
    }

    private static void assertRow(View row, String desc, String gold) {
        assertEquals(desc, ((TextView) row.findViewById(R.id.desc)).getText().toString());
        assertEquals(gold, ((TextView) row.findViewById(R.id.addgold)).getText().toString());
    }
}
