/*
 * Exercises the games tab of MainActivity, and the GameMoreActivity it opens, against a server
 * that lists games and videos and serves APK files. It covers the listing, the video and game
 * awards, row rebinding, and downloads through DownloadMgr with their DownloadEvent reports. Tests
 * that follow downloads register this instance on EventBus, which collects every DownloadEvent in
 * downloads. close unregisters it, destroys MainActivity and clears the download-speed property.
 * The download helpers also wait in real time, because the file arrives over a real connection.
 * installPackage registers a package and its launcher activity with the shadow PackageManager.
 */
package com.brivonex.newsandgame.ui.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.MainActivity;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.bean.DownloadEvent;
import com.brivonex.newsandgame.config.ExtraConfig;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.data.TaskUserData;
import com.brivonex.newsandgame.download.DownloadMgr;
import com.brivonex.newsandgame.network.CapturingSocket;
import com.brivonex.newsandgame.network.SendMsg;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.liulishuo.okdownload.StatusUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The games tab in MainActivity, against the stand-in server, which lists its games and serves their APKs. */
@RunWith(RobolectricTestRunner.class)
public class GamesFragmentTest {
    /**
     * Package of the first row in the cash games list; its download task and its install record
     * both use 101.
     */
    private static final String SNAKE = "com.brivonex.games.snake";

    /**
     * Set by openTab; close tears the activity down only when a test opened it.
     */
    private ActivityController<MainActivity> main;
    /**
     * Every DownloadEvent, in posting order, while registered; tests read the last entry for the
     * final status and the one before it for the last progress.
     */
    private final List<DownloadEvent> downloads = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadEvent event) {
        downloads.add(event);
    }

    @After
    public void close() {
        // Cleared after every test, even a failed one, so one test's slow APK rate cannot slow the
        // next.
        System.clearProperty("standin.apkBytesPerSecond");
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Only the download tests register, so close checks first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void listsTheServersGamesAndVideos() {
        openTab();

        // Names are read from the bound holders in adapter order, so the order must match the
        // server's list.
        assertEquals(List.of("Snake", "Tetris", "Game2048"), names(R.id.recycle_cashgame));
        assertEquals(List.of("Minesweeper", "Sudoku"), names(R.id.recycle_casualgame));
        RecyclerView videos = main.get().findViewById(R.id.recycle_video);
        assertEquals(4, videos.getAdapter().getItemCount());
        // The first video row shows its coin award with a plus sign.
        assertEquals("+50", ((VideoHolder) videos.findViewHolderForAdapterPosition(0)).award.getText().toString());
    }

    @Test
    public void watchingAVideoRowCreditsItsAward() {
        TestApp.signIn("game-video");
        openTab();
        RecyclerView videos = main.get().findViewById(R.id.recycle_video);

        ((VideoHolder) videos.findViewHolderForAdapterPosition(1)).icon.performClick();

        // A newly signed-in user has 0 coins, so 80 is the second video row's award alone.
        TestApp.await(() -> LLWData.getInstance().getUserData().getCoin() == 80);
    }

    @Test
    public void morePageListsTheCategorysGames() {
        openTab();
        main.get().findViewById(R.id.casualgame_more).performClick();

        // The more button starts GameMoreActivity; its intent is replayed into a new controller,
        // so the page gets the category's extras.
        Intent more = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<GameMoreActivity> controller = Robolectric.buildActivity(GameMoreActivity.class, more).setup();
        GameMoreActivity page = controller.get();
        // Runs the posted work, so the list is bound before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("休闲玩玩", ((TextView) page.findViewById(R.id.title)).getText().toString());
        RecyclerView list = page.findViewById(R.id.recycle_more);
        assertEquals(2, list.getAdapter().getItemCount());
        GameMoreHolder first = (GameMoreHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Minesweeper", first.name.getText().toString());
        assertEquals("★4.3", first.star.getText().toString());

        // Back from another screen (the installer), the page still hears the downloads.
        controller.pause().stop().restart().resume();
        // A RUNNING event at 42 percent with tag 201, which the first casual game's row answers
        // to.
        DownloadEvent progress = new DownloadEvent();
        progress.setTag(201);
        progress.setProgress(42);
        progress.setStat(StatusUtil.Status.RUNNING);
        EventBus.getDefault().post(progress);
        // The progress area shows only if the page subscribed again on restart.
        assertEquals(View.VISIBLE, first.rlProgress.getVisibility());
        assertEquals("42%", first.progressDesc.getText().toString());
    }

    @Test
    public void rowBoundAgainToAnotherGameShowsThatGamesState() {
        // Installed before the tab opens, so Snake's row binds with its open button showing.
        installPackage(SNAKE);
        openTab();
        GameHolder row = snakeRow();
        assertEquals(View.VISIBLE, row.open.getVisibility());

        // Tetris is neither installed nor downloaded.
        ((GameAdapter) ((RecyclerView) main.get().findViewById(R.id.recycle_cashgame)).getAdapter()).bindViewHolder(row, 1);
        // Rebinding the same holder to position 1 must reset the views that Snake's state had set.
        assertEquals(View.GONE, row.open.getVisibility());
        assertEquals(View.VISIBLE, row.addGold.getVisibility());

        main.get().findViewById(R.id.cashgame_more).performClick();
        GameMoreActivity page = Robolectric.buildActivity(GameMoreActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.recycle_more);
        GameMoreHolder moreRow = (GameMoreHolder) list.findViewHolderForAdapterPosition(0);
        // Installed Snake shows its after-download state in the more page too.
        assertEquals(View.VISIBLE, moreRow.afterdownload.getVisibility());
        ((GameMoreAdapter) list.getAdapter()).bindViewHolder(moreRow, 1);
        // All four views must flip when the holder is rebound to Tetris.
        assertEquals(View.GONE, moreRow.open.getVisibility());
        assertEquals(View.GONE, moreRow.afterdownload.getVisibility());
        assertEquals(View.VISIBLE, moreRow.addGold.getVisibility());
        assertEquals(View.VISIBLE, moreRow.beforedownload.getVisibility());
    }

    @Test
    public void downloadEndsWithProgressAndTheRowOffersTheInstall() {
        openTab();

        download();

        // The final event is COMPLETED; the one before it is the last RUNNING report, which must
        // reach 100 percent.
        DownloadEvent progress = downloads.get(downloads.size() - 2);
        assertEquals(StatusUtil.Status.RUNNING, progress.getStat());
        assertEquals(100f, progress.getProgress(), 0.01f);
        GameHolder row = snakeRow();
        assertEquals(View.VISIBLE, row.open.getVisibility());
        // A game that is downloaded but not installed offers the install.
        assertEquals("安装", row.btnOpen.getText().toString());
        // After MainActivity's own settings requests, the installer with the APK through the FileProvider.
        ShadowActivity.IntentForResult install;
        // Skips earlier for-result requests until the install one; if the list runs out first,
        // install is null and the loop throws.
        do {
            install = shadowOf(main.get()).getNextStartedActivityForResult();
        } while (install.requestCode != ExtraConfig.REQUEST_CODE_INSTALL);
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        assertEquals("com.brivonex.newsandgame.fileprovider", install.intent.getData().getAuthority());
        // The install map keeps Snake against 101 until the package arrives.
        assertEquals(101, LLWData.getInstance().getInstallValueByKey(SNAKE));
    }

    @Test
    public void installedGameOpensAndPaysItsAward() {
        TestApp.signIn("game-install");
        openTab();
        download();

        installPackage(SNAKE);
        // Sent as the system does after installing; the app's receiver runs at the next idle.
        LLWApp.getApp().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + SNAKE)));
        shadowOf(Looper.getMainLooper()).idle();
        GameHolder row = snakeRow();
        assertEquals("打开", row.btnOpen.getText().toString());
        // Handling the added package clears the pending install record.
        assertTrue(LLWData.getInstance().getInstallMap().isEmpty());

        row.btnOpen.performClick();

        // Opening launches the installed package.
        assertEquals(SNAKE, shadowOf(main.get()).getNextStartedActivity().getPackage());
        // The game award is 500 coins, and the day's game count rises to 1.
        TestApp.await(() -> LLWData.getInstance().getUserData().getCoin() == 500);
        assertEquals(1, TaskUserData.getInstance().getUser("TaskUser").getGamecount());
        // The reply's game record marks the game awarded.
        TestApp.await(() -> snakeRow().maskaddgold.getVisibility() == View.GONE);
    }

    @Test
    public void gameAwardedEarlierSendsNoCoinRequest() {
        TestApp.signIn("game-awarded");
        // Credits the award for id 101 in advance, so the server's gold record marks Snake as
        // already awarded.
        SendMsg.getInstance().getCoin(4, 1, 101, -1);
        TestApp.await(() -> LLWData.getInstance().getUserData().getCoin() == 500);
        installPackage(SNAKE);
        openTab();
        // The gold record from the server marks it.
        TestApp.await(() -> snakeRow().maskaddgold.getVisibility() == View.GONE);
        CapturingSocket socket = new CapturingSocket();
        TestApp.connectedService().client = socket;

        snakeRow().btnOpen.performClick();

        assertEquals(SNAKE, shadowOf(main.get()).getNextStartedActivity().getPackage());
        // The game still opens, but no coin request is sent.
        assertTrue(socket.sent.isEmpty());
    }

    @Test
    public void tappingTheRingPausesARunningDownloadAndAgainResumesIt() {
        // Slows the APK stream to 200 bytes a second, so the download is still running when the
        // ring is tapped.
        System.setProperty("standin.apkBytesPerSecond", "200");
        openTab();
        EventBus.getDefault().register(this);
        snakeRow().btnInstall.performClick();
        // Progress is told at most every 300 ms of the app's clock.
        long end = System.currentTimeMillis() + 10000;
        // Both clocks must move: the looper's clock lets the throttled progress through, and the
        // real sleep lets bytes arrive; 10 s of real time caps the wait.
        while (downloads.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            sleep(50);
        }
        assertEquals(StatusUtil.Status.RUNNING, downloads.get(0).getStat());
        // Below 100 proves the download was caught partway through.
        assertTrue(downloads.get(0).getProgress() < 100);

        snakeRow().progress.performClick();

        TestApp.await(() -> downloads.get(downloads.size() - 1).getStat() == StatusUtil.Status.IDLE);
        // A paused download no longer has a task under 101.
        assertNull(DownloadMgr.getInstance().getDownloadTask(101));

        // A second tap goes on with it.
        System.clearProperty("standin.apkBytesPerSecond");
        snakeRow().progress.performClick();
        holdMainThreadUntilTheFileIsWhole();
        TestApp.await(() -> downloads.get(downloads.size() - 1).getStat() == StatusUtil.Status.COMPLETED);
        // The last progress before COMPLETED is 100, so the resumed download ran to the end.
        assertEquals(100f, downloads.get(downloads.size() - 2).getProgress(), 0.01f);
    }

    private void openTab() {
        // Connects the service before MainActivity starts.
        TestApp.connectedService();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_games);
        // The tab counts as loaded once the video list has a row; tests then read the game lists
        // without waiting again.
        TestApp.await(() -> {
            RecyclerView list = main.get().findViewById(R.id.recycle_video);
            return list != null && list.getChildCount() > 0;
        });
    }

    /** Downloads Snake from its row, with the user's leave to install apps, until the download ends. */
    private void download() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Lets the app request package installs, so a finished download can go on to the
        // installer.
        shadowOf(LLWApp.getApp().getPackageManager()).setCanRequestPackageInstalls(true);
        snakeRow().btnInstall.performClick();
        holdMainThreadUntilTheFileIsWhole();
        // COMPLETED can be reported after the file is whole, so it is awaited separately.
        TestApp.await(() -> !downloads.isEmpty()
                && downloads.get(downloads.size() - 1).getStat() == StatusUtil.Status.COMPLETED);
    }

    /**
     * Leaves the main thread busy, as a busy screen does, until Snake's file is whole on disk and
     * a little longer: the download's reports reach the app however late the main thread takes them.
     */
    private static void holdMainThreadUntilTheFileIsWhole() {
        // The finished size is that of the server's copy in the directory named by standin.apkDir.
        File file = new File(DownloadMgr.getInstance().getDownloadPath(), "snake.apk");
        long length = new File(System.getProperty("standin.apkDir"), "snake.apk").length();
        long end = System.currentTimeMillis() + 20000;
        // Sleeping the test thread, which runs the main looper, leaves the download's callbacks
        // queued; it gives up after 20 s.
        while (file.length() < length && System.currentTimeMillis() < end) {
            sleep(20);
        }
        // An extra 200 ms, so the last reports are posted before the caller idles or awaits.
        sleep(200);
    }

    /** The system's part: the package is installed, with a launcher activity. */
    private static void installPackage(String pkg) {
        PackageManager pm = LLWApp.getApp().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(pm).installPackage(info);
        // The launcher activity with a MAIN/LAUNCHER filter lets a launch intent for the package
        // resolve.
        ComponentName launcher = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);
    }

    private GameHolder snakeRow() {
        RecyclerView list = main.get().findViewById(R.id.recycle_cashgame);
        // Snake is at position 0; the holder is null if that row is not laid out.
        return (GameHolder) list.findViewHolderForAdapterPosition(0);
    }

    private List<String> names(int listId) {
        RecyclerView list = main.get().findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Expects every item to have a bound holder; an unbound row gives null and fails here.
            names.add(((GameHolder) list.findViewHolderForAdapterPosition(i)).name.getText().toString());
        }
        return names;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
