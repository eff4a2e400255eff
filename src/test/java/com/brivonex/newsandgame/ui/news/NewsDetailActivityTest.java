/*
 * Checks the reading reward of NewsDetailActivity. Filling the reading ring credits coins from the
 * server. One article's rewards fall from 30 to 20, 10 and 5, and the fifth fill only shows a
 * toast. Only an article's first reward adds to the day's news count. Rewards are read back from
 * the GoldUser rows stored per article key. The last two tests find the ring's thread by comparing
 * the threads in a class before and after it starts, then wait for it to end once the page or the
 * FloatWindow is destroyed.
 */
package com.brivonex.newsandgame.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.bean.GoldUser;
import com.brivonex.newsandgame.bean.UserData;
import com.brivonex.newsandgame.dao.DaoUtilsStore;
import com.brivonex.newsandgame.data.GoldUserData;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.data.TaskUserData;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.ui.FloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @Test
    public void fullRingCreditsTheServersCoins() {
        TestApp.signIn("news-ring");

        readToTheEnd("news-a", 1);

        TestApp.await(() -> LLWData.getInstance().getUserData().getCoin() == 30);
        // On a new account, the day's coin total equals the whole reward.
        assertEquals(30, LLWData.getInstance().getUserData().getCoinToday());
    }

    @Test
    public void fifthRingOnTheSameArticleOnlyToasts() {
        TestApp.signIn("news-limit");
        for (int read = 1; read <= 4; read++) {
            readToTheEnd("news-a", read);
        }
        // 30 + 20 + 10 + 5 = 65: each repeat of the same article pays less.
        TestApp.await(() -> LLWData.getInstance().getUserData().getCoin() == 30 + 20 + 10 + 5);

        readToTheEnd("news-a", 5);

        assertEquals("同一篇文章阅读达到上限", ShadowToast.getTextOfLatestToast());
        // The server's answer to a later request shows no coin was asked for.
        UserData before = LLWData.getInstance().getUserData();
        SendMsg.getInstance().getUserData();
        TestApp.await(() -> LLWData.getInstance().getUserData() != before);
        assertEquals(65, LLWData.getInstance().getUserData().getCoin());
    }

    @Test
    public void onlyAnArticlesFirstRewardCountsForTheDay() {
        TestApp.signIn("news-count");

        readToTheEnd("news-a", 1);
        readToTheEnd("news-a", 2);
        // The second read of news-a was rewarded, but the count stays at 1.
        assertEquals(1, TaskUserData.getInstance().getUser("TaskUser").getNewscount());

        readToTheEnd("news-b", 1);
        // A different article adds to the count.
        assertEquals(2, TaskUserData.getInstance().getUser("TaskUser").getNewscount());
    }

    @Test
    public void closingThePageEndsItsRingThread() {
        Set<Thread> earlier = TestApp.threadsIn(NewsDetailActivity.class);
        ActivityController<NewsDetailActivity> news = Robolectric.buildActivity(NewsDetailActivity.class,
                article("news-a")).setup();
        // The one thread the new page started in NewsDetailActivity's code.
        Thread ring = TestApp.awaitNewThreadIn(NewsDetailActivity.class, earlier);

        news.pause().stop().destroy();
        // Destroying the page must end the thread; the await fails while it is still alive.
        TestApp.await(() -> !ring.isAlive());
    }

    @Test
    public void floatingRingShowsWhileTheNewsPageIsInFrontAndLeavesWithTheWindow() {
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).setup();
        // FloatWindow is built on a plain activity set as the app's main activity.
        LLWApp.setMainActivity(main.get());
        Set<Thread> earlier = TestApp.threadsIn(FloatWindow.class);
        FloatWindow floatWindow = new FloatWindow(main.get());
        Thread ring = TestApp.awaitNewThreadIn(FloatWindow.class, earlier);
        ShadowWindowManagerImpl windowManager = Shadow.extract(main.get().getWindowManager());
        List<View> added = windowManager.getViews();
        // The float view is the last view added to the window manager, and it starts hidden.
        View floatView = added.get(added.size() - 1);
        assertEquals(View.GONE, floatView.getVisibility());

        ActivityController<NewsDetailActivity> news = Robolectric.buildActivity(NewsDetailActivity.class,
                article("news-a")).setup();
        // Opening a news page shows it.
        assertEquals(View.VISIBLE, floatView.getVisibility());

        stopAndClose(news);
        assertEquals(View.GONE, floatView.getVisibility());
        // onDestroy takes the view out of the window manager and ends its thread.
        floatWindow.onDestroy();
        assertFalse(windowManager.getViews().contains(floatView));
        TestApp.await(() -> !ring.isAlive());
    }

    /**
     * Opens the article with its ring nearly full (the ring resumes from the saved fill), waits
     * until the full ring has rewarded the article for the given time, then lets the ring's 7 s
     * window run out and closes the page.
     */
    private static void readToTheEnd(String key, int times) {
        // A saved fill of 99.9 lets the opened page complete the ring almost at once.
        GoldUserData.getInstance().saveNewsProgress(99.9);
        ActivityController<NewsDetailActivity> news = Robolectric.buildActivity(NewsDetailActivity.class,
                article(key)).setup();
        // The use count rises with every full ring, the fifth included, so times is the number of
        // this read.
        TestApp.await(() -> rewards(key) == times);
        stopAndClose(news);
    }

    private static void stopAndClose(ActivityController<NewsDetailActivity> news) {
        // Moves the looper's clock 7 s, so the ring's window runs out before the page closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        news.pause().stop().destroy();
    }

    private static Intent article(String key) {
        return new Intent(LLWApp.getApp(), NewsDetailActivity.class)
                .putExtra("contenturl", "about:blank")
                .putExtra("key", key)
                .putExtra("title", "Title " + key)
                .putExtra("desc", "About " + key);
    }

    private static int rewards(String key) {
        List<GoldUser> rows = DaoUtilsStore.getInstance().getUserDaoUtils().GoldUserqueryByKey(key);
        // No row means the article has never been rewarded.
        return rows.isEmpty() ? 0 : rows.get(0).getUseCount();
    }
}
