/*
 * Exercises the earn tab (navigation_extra) of MainActivity end to end: the daily sign dialog, the
 * newer-user strip, the daily task list and its claim buttons, where each task type leads, and the
 * login gate when no user is signed in. Most tests sign a user in through TestApp, open
 * MainActivity, switch the bottom navigation to the earn tab, and wait for server replies to fill
 * the views. Task actions are triggered by posting a TaskEvent on the default EventBus and idling
 * the main looper. Started activities are then read back, oldest first, from the application's
 * shadow, so each assertion consumes one of them. Two further tests bind one holder to two rows to
 * check that a recycled row is reset.
 */
package com.brivonex.newsandgame.ui.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.MainActivity;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.bean.ExtraTask;
import com.brivonex.newsandgame.bean.TaskEvent;
import com.brivonex.newsandgame.bean.TaskUser;
import com.brivonex.newsandgame.bean.UserAttrEvent;
import com.brivonex.newsandgame.data.EnumDefine.TaskActioinType;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.data.TaskUserData;
import com.brivonex.newsandgame.ui.extra.data.TaskAdapter;
import com.brivonex.newsandgame.ui.extra.data.TaskHolder;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.llwan.message.Common;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ExtraFragmentTest {

    @Test
    public void signDialogCreditsTodaysCoinsAndCloses() {
        TestApp.signIn("earn-sign");
        MainActivity main = openEarnTab();
        // A user who has not signed today gets the dialog from the "sign" attribute's reply.
        TestApp.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sign = ShadowDialog.getLatestDialog();
        // The sign dialog's views are found through its window's decor view, which is why the View
        // overload of text is used here.
        assertEquals("今日签到 赚100金币", text(sign.getWindow().getDecorView(), R.id.todayearn));

        sign.findViewById(R.id.btnsign).performClick();
        // The new user starts with 0 coins, so after signing both the total and today's count read
        // exactly 100.
        TestApp.await(() -> !sign.isShowing());
        assertEquals("100", text(main, R.id.cointotal));
        assertEquals("100", text(main, R.id.cointoday));
    }

    @Test
    public void newerStripDayCreditsItsCashAsCoins() {
        TestApp.signIn("earn-newer");
        MainActivity main = openEarnTab();
        RecyclerView strip = main.findViewById(R.id.recyclenewersign);
        // Rows exist only after the server's reply has been bound, so the first row can be looked
        // up only once the strip has children.
        TestApp.await(() -> strip.getChildCount() > 0);

        // A new user is on the first of the seven newer days (30 fen = 3000 coins).
        strip.getChildAt(0).findViewById(R.id.canget).performClick();
        TestApp.await(() -> strip.getChildAt(0).findViewById(R.id.got).getVisibility() == View.VISIBLE);
        // 3000 coins show as 0.30 yuan, so 10000 coins make one yuan.
        assertEquals("3000", text(main, R.id.cointotal));
        assertEquals("0.30元", text(main, R.id.cointotal_yuan));
    }

    @Test
    public void claimedDailyTaskCreditsItsAwardAndIsMarkedDone() {
        TestApp.signIn("earn-daily");
        // The count is stored before the tab opens so that the daily list is built with ten news
        // already read.
        readNews(10);
        MainActivity main = openEarnTab();
        RecyclerView daily = main.findViewById(R.id.recycledailytask);
        // Collapsed, the list shows 4 rows; expanded, it shows all 13 and the toggle text changes.
        TestApp.await(() -> daily.getChildCount() == 4); // collapsed
        main.findViewById(R.id.llexpand).performClick();
        TestApp.await(() -> daily.getChildCount() == 13);
        assertEquals("收缩", text(main, R.id.llexpand_txt));

        // Task 6 is ten news read: claimable, and claimed through userTask.
        assertEquals("领取奖励", button(daily, 6).getText().toString());
        button(daily, 6).performClick();
        // The button disables once the claim's reply is handled; its text and the coin total are
        // checked only after that.
        TestApp.await(() -> !button(daily, 6).isEnabled());
        assertEquals("已领取", button(daily, 6).getText().toString());
        assertEquals("100", text(main, R.id.cointotal));

        main.findViewById(R.id.llexpand).performClick();
        TestApp.await(() -> daily.getChildCount() == 4);
    }

    @Test
    public void eachTaskTypeLandsWhereItSays() {
        TestApp.signIn("earn-actions");
        MainActivity main = openEarnTab();
        RecyclerView daily = main.findViewById(R.id.recycledailytask);
        TestApp.await(() -> daily.getChildCount() == 4);

        // Each assertStarts takes the next started activity, so these calls must stay in this
        // order, with nothing else started in between.
        assertStarts(TaskActioinType.TOLOTTERY, LotteryActivity.class);
        assertStarts(TaskActioinType.TOINVITEFRIEND, InviteActivity.class);
        assertStarts(TaskActioinType.TOCLOCKIN, ClockActivity.class);
        assertStarts(TaskActioinType.TOFILLINVITE, MyPageActivity.class);
        // The intent is kept so that the CPA page can be built from it at the end of the test.
        Intent task = assertStarts(TaskActioinType.TOTASK, BloomAdActivity.class);

        // TOREADPUSH starts nothing itself; it shows a dialog whose button opens the system
        // notification settings for the app.
        post(TaskActioinType.TOREADPUSH);
        ShadowDialog.getLatestDialog().findViewById(R.id.goset).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted().getAction());

        // Daily task 0's button: an ad video's coins (getCoin type 6, 100 coins).
        button(daily, 0).performClick();
        TestApp.await(() -> LLWData.getInstance().getUserData().getCoin() == 100);
        assertEquals("金币+100", ShadowToast.getTextOfLatestToast());

        // The invite code (the user id) is copied.
        main.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(LLWData.getInstance().getUserId()), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The other tabs: each leaves the earn tab, so it is opened again before the next.
        post(TaskActioinType.TONOVELS);
        assertEquals(R.id.navigation_novels, destination(main));
        toEarnTab(main);
        post(TaskActioinType.TONEWS);
        assertEquals(R.id.navigation_news, destination(main));
        toEarnTab(main);
        post(TaskActioinType.TOSHARE);
        // TOSHARE also lands on the news tab.
        assertEquals(R.id.navigation_news, destination(main));

        // The CPA task page shows the ad SDK's task page.
        BloomAdActivity cpa = Robolectric.buildActivity(BloomAdActivity.class, task).setup().get();
        // The ad SDK's task view is added as the only child of frame_task.
        assertEquals(1, ((ViewGroup) cpa.findViewById(R.id.frame_task)).getChildCount());
    }

    @Test
    public void withoutAUserEveryActionOpensTheLoginDialog() {
        MainActivity main = openEarnTab();
        TestApp.connectedService();
        // The connection logs in on its own; waiting for its user data means the clicks below run
        // with data loaded but with no user signed in through TestApp.
        TestApp.await(() -> LLWData.getInstance().getUserData() != null); // the socket's own login

        int[] actions = {R.id.head, R.id.withdraw, R.id.lltodaycoin, R.id.mypage, R.id.copy,
                R.id.imginvite, R.id.imgfriend, R.id.lottery, R.id.clock};
        // Every entry point must show the login dialog. Dismissing it after each check means a
        // later action that shows nothing fails the isShowing check instead of passing on an older
        // dialog.
        for (int id : actions) {
            main.findViewById(id).performClick();
            assertLoginDialog();
        }
        for (TaskActioinType type : TaskActioinType.values()) {
            post(type);
            assertLoginDialog();
        }
        // Nothing was started and the tab never changed, so every action stopped at the gate.
        assertNull(nextStarted());
        assertEquals(R.id.navigation_extra, destination(main));
    }

    @Test
    public void untickedPrivacyBoxOnlyToasts() {
        MainActivity main = openEarnTab();
        // With no user signed in, the avatar opens the login dialog.
        main.findViewById(R.id.head).performClick();
        Dialog login = ShadowDialog.getLatestDialog();

        login.findViewById(R.id.login).performClick();
        // Only this toast: WechatSDK.doLogin, which toasts that WeChat is missing here, did not run.
        assertEquals("请先阅读并同意隐私政策和用户协议", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(login.isShowing());
    }

    @Test
    public void dailyThresholdsHalveTheNewsCountAndCountCpaTasksUpToTheTarget() {
        TestApp.signIn("earn-thresholds");
        // The reading count is stored before the tab opens, so the daily list is built with it.
        readNews(10); // counted as 5 minutes of reading
        MainActivity main = openEarnTab();
        RecyclerView daily = main.findViewById(R.id.recycledailytask);
        TestApp.await(() -> daily.getChildCount() == 4);
        main.findViewById(R.id.llexpand).performClick();
        TestApp.await(() -> daily.getChildCount() == 13);

        // Task 8 targets 5 and is met by 10 news counted as 5. Task 9 targets 30, so it stays at
        // 5/30 with its read button.
        assertEquals("(5/5)", text(daily.getChildAt(8), R.id.progress));
        assertEquals("领取奖励", button(daily, 8).getText().toString());
        assertEquals("(5/30)", text(daily.getChildAt(9), R.id.progress));
        assertEquals("去阅读", button(daily, 9).getText().toString());

        // Task 12's target is 3 CPA tasks.
        cpaTaskCount(main, 2);
        assertEquals("去完成", button(daily, 12).getText().toString());
        cpaTaskCount(main, 3);
        assertEquals("领取奖励", button(daily, 12).getText().toString());
    }

    @Test
    public void recycledRowOfAClaimedTaskServesTheNextTask() {
        ExtraTask claimed = new ExtraTask();
        // Stat 2 is the claimed state that disables the row's button; binding the second task to
        // the same holder must enable it again and replace the text.
        claimed.setStat(2);
        ExtraTask next = new ExtraTask();
        next.setBtnText("去完成");
        TaskAdapter adapter = new TaskAdapter(Arrays.asList(claimed, next));
        // Any parent works here, since only the holder's own views are checked.
        TaskHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        Button button = holder.itemView.findViewById(R.id.btnMission);
        assertTrue(button.isEnabled());
        assertEquals("去完成", button.getText().toString());
    }

    private static MainActivity openEarnTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains every activity the main screen started by itself, so that later nextStarted calls
        // see only what the test caused.
        while (nextStarted() != null) {
            // the main screen's own requests (the overlay permission)
        }
        toEarnTab(main);
        return main;
    }

    private static void toEarnTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_extra);
        // Idling lets the navigation and the tab's setup finish before any of its views are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The news page's count of news read today, as it stores it. */
    private static void readNews(int count) {
        TaskUser user = new TaskUser();
        // Stored under the key "TaskUser" and dated now, so the page reads it as today's count;
        // insertorUpdateId replaces any earlier record with that key.
        user.setKey("TaskUser");
        user.setNewscount(count);
        user.setNewstime(new Date());
        TaskUserData.getInstance().insertorUpdateId(user);
    }

    /** The server's "cpaTaskCount" reply, then a shrink and expand that redraws the daily list. */
    private static void cpaTaskCount(MainActivity main, int count) {
        // Posts a UserAttrEvent shaped like the server's reply, with data such as {"count":3},
        // straight to the page's subscribers.
        EventBus.getDefault().post(new UserAttrEvent(Common.UserAttributeRsp_100005.newBuilder()
                .setAtt("cpaTaskCount").setData("{\"count\":" + count + "}").build()));
        // Two clicks collapse and then expand the list, which rebuilds the rows with the new
        // count.
        main.findViewById(R.id.llexpand).performClick();
        main.findViewById(R.id.llexpand).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void post(TaskActioinType type) {
        // The second argument is 0 for every action here; idling lets the handler run before the
        // caller checks its result.
        EventBus.getDefault().post(new TaskEvent(type.getId(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent assertStarts(TaskActioinType type, Class<? extends Activity> page) {
        post(type);
        Intent intent = nextStarted();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertLoginDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.privacy));
        dialog.dismiss();
    }

    private static Intent nextStarted() {
        // Returns the oldest started activity not yet read, or null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int destination(MainActivity main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private static Button button(RecyclerView list, int position) {
        // Idling first binds any pending adapter updates. findViewHolderForAdapterPosition returns
        // null for rows not laid out, so only rows on screen can be asked for.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnMission);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
