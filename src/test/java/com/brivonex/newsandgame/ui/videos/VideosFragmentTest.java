/*
 * Opens MainActivity's videos tab under Robolectric and follows its coin ring. A saved video
 * progress of 99 before opening or resuming the tab makes the ring fill almost at once. The tests
 * then read the reward count for the first video's key from the DAO, the coin total from LLWData
 * and the task video count. Server replies arrive on EventBus as WebSocketEvent frames, and
 * onFrame parses the reward reply. close shuts down the activity and unregisters after each test.
 */
package com.brivonex.newsandgame.ui.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.brivonex.newsandgame.MainActivity;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.bean.GoldUser;
import com.brivonex.newsandgame.bean.UserData;
import com.brivonex.newsandgame.dao.DaoUtilsStore;
import com.brivonex.newsandgame.data.GoldUserData;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.data.TaskUserData;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.network.WebSocketEvent;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.kwad.sdk.api.KsContentPage;
import com.llwan.message.Common;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

/** The videos tab in MainActivity, fed by the content SDK stand-in, whose first video plays on opening. */
@RunWith(RobolectricTestRunner.class)
public class VideosFragmentTest {
    /** The first item of the stand-in's page for the tab's position id. */
    private static final String FIRST_VIDEO = String.valueOf(90009005L * 100 + 1);

    private ActivityController<MainActivity> main;
    /**
     * Written by the subscriber and read by the test, so it is volatile in case the two run on
     * different threads.
     */
    private volatile Common.RedbagRsp_100002 coinReply;

    @Subscribe
    public void onFrame(WebSocketEvent event) throws Exception {
        // Other commands are ignored; only the reward reply is parsed from the frame's bytes.
        if (event.getCmd() == 100002) {
            coinReply = Common.RedbagRsp_100002.parseFrom(event.getBytes());
        }
    }

    @After
    public void close() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void fullRingOnThePlayingVideoCreditsTheServersCoins() {
        TestApp.signIn("video-ring");
        EventBus.getDefault().register(this);
        // The ring resumes from its saved fill.
        GoldUserData.getInstance().saveVideoProgress(99);
        openTab();

        // 30 is the first ring's reward; later rings in the limit test add 20, 10 and 5.
        TestApp.await(() -> LLWData.getInstance().getUserData().getCoin() == 30);
        assertEquals(2, coinReply.getType());
        assertEquals(1, rewards(FIRST_VIDEO));
        // The first full ring counts once toward the video task.
        assertEquals(1, TaskUserData.getInstance().getUser("TaskUser").getVideocount());
    }

    @Test
    public void fifthFullRingOnTheSameVideoOnlyToasts() {
        TestApp.signIn("video-limit");
        GoldUserData.getInstance().saveVideoProgress(99);
        openTab();
        TestApp.await(() -> rewards(FIRST_VIDEO) == 1);
        for (int ring = 2; ring <= 4; ring++) {
            ringAgain(ring);
        }
        // Four rings pay 30 + 20 + 10 + 5 = 65 coins.
        TestApp.await(() -> LLWData.getInstance().getUserData().getCoin() == 30 + 20 + 10 + 5);

        ringAgain(5);

        assertEquals("同一个视频播放达到上限", ShadowToast.getTextOfLatestToast());
        // The server's answer to a later request shows no coin was asked for.
        UserData before = LLWData.getInstance().getUserData();
        // A fresh user-data request; the await ends once a new UserData object replaces the old
        // one, meaning the reply has arrived.
        SendMsg.getInstance().getUserData();
        TestApp.await(() -> LLWData.getInstance().getUserData() != before);
        assertEquals(65, LLWData.getInstance().getUserData().getCoin());
        // Still 1 after five rings on the same video.
        assertEquals(1, TaskUserData.getInstance().getUser("TaskUser").getVideocount());
    }

    @Test
    public void closingTheAppEndsTheTabsRingThread() {
        Set<Thread> earlier = TestApp.threadsIn(VideosFragment.class);
        openTab();
        Thread ring = TestApp.awaitNewThreadIn(VideosFragment.class, earlier);

        main.pause().stop().destroy();
        // Cleared so close does not pause and destroy the activity a second time.
        main = null;
        TestApp.await(() -> !ring.isAlive());
    }

    @Test
    public void leavingTheTabTakesItsVideoPageAlong() {
        openTab();
        ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_news);
        // Lets the navigation's fragment transactions run before the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();

        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof KsContentPage.ContentFragment);
        }
    }

    private void openTab() {
        // setup creates, starts and resumes MainActivity before the tab is selected.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_videos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the app and comes back with the ring nearly full again, and waits for that ring's reward. */
    private void ringAgain(int times) {
        // The progress is saved while the activity is paused, so the ring starts from 99 when it
        // resumes.
        main.pause();
        GoldUserData.getInstance().saveVideoProgress(99);
        main.resume();
        TestApp.await(() -> rewards(FIRST_VIDEO) == times);
    }

    private static int rewards(String key) {
        List<GoldUser> rows = DaoUtilsStore.getInstance().getUserDaoUtils().GoldUserqueryByKey(key);
        // An empty result means the video was never rewarded and counts as 0; otherwise the first
        // row's use count is returned.
        return rows.isEmpty() ? 0 : rows.get(0).getUseCount();
    }
}
