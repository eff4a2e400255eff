/*
 * Robolectric tests that drive MainActivity through its bottom menu tabs, a novel reading reward,
 * a deep link and the back key. They check the NavController's current destination, views inflated
 * by the opened fragments, frames caught by a capturing socket, and values stored in LLWData. Each
 * test builds a new activity. After every tab change the main looper is idled, so the fragment
 * transaction has run before the destination is read.
 */
package com.brivonex.newsandgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.navigation.Navigation;

import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.data.TaskUserData;
import com.brivonex.newsandgame.network.CapturingSocket;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.llwan.message.Common;
import com.mob.novelsdk.NovelFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the id of the current destination from the NavController that owns nav_host_fragment.
     * The tests compare it with the bottom menu item ids.
     */
    private static int destination(MainActivity main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    @Test
    public void startsOnTheNewsTabAndOpensTheNovelsAndEarnTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.id.navigation_news, destination(main));

        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_novels);
        // Selecting a tab only posts the navigation work; idling the main looper runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_novels, destination(main));

        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_extra);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_extra, destination(main));
        // This view exists only once the earn tab's fragment has inflated its layout.
        assertNotNull(main.findViewById(R.id.recycledailytask));
    }

    @Test
    public void videosAndGamesTabsOpenFromTheBottomMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);

        nav.setSelectedItemId(R.id.navigation_videos);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_videos, destination(main));
        // At least one child in frame_video shows that the videos fragment put content into its
        // container.
        assertTrue(((ViewGroup) main.findViewById(R.id.frame_video)).getChildCount() > 0);

        nav.setSelectedItemId(R.id.navigation_games);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_games, destination(main));
        assertNotNull(main.findViewById(R.id.recycle_cashgame));
    }

    @Test
    public void novelRewardSendsCoinTypeThreeAndCountsTheNovelTask() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CapturingSocket socket = new CapturingSocket();
        // First waits for the real socket to open, then swaps in a client that keeps each frame
        // sendMsg produces.
        TestApp.connectedService().client = socket;
        // A user id other than -1, the value TestApp treats as no user yet.
        LLWData.getInstance().setUserId(10000001);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_novels);

        // Advances the main looper by READ_MILLIS of clock time so the novel fragment's reading
        // timer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NovelFragment.READ_MILLIS));

        // The last frame is taken, because login frames may be captured earlier. A frame is a
        // short, then a 4-byte command id, then the protobuf body.
        ByteBuffer frame = socket.sent.get(socket.sent.size() - 1);
        frame.getShort();
        assertEquals(100002, frame.getInt());
        byte[] body = new byte[frame.remaining()];
        frame.get(body);
        assertEquals(3, Common.RedbagReq_100002.parseFrom(body).getType());
        // The novel task count lives in the TaskUser row keyed "TaskUser".
        assertEquals(1, TaskUserData.getInstance().getUser("TaskUser").getNovelcount());
    }

    @Test
    public void linkStoresItsShareIdAndTheInstaller() {
        // The link carries shareid and userid as query parameters.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/open?shareid=abc123&userid=10000002"));
        Robolectric.buildActivity(MainActivity.class, link).setup();

        // The userid parameter is kept as the installer, as a string.
        assertEquals("abc123", LLWData.getInstance().getShareId());
        assertEquals("10000002", LLWData.getInstance().getInstaller());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press only arms the exit. The second press, sent at once and so well within
        // two seconds, finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
