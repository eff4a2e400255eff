/*
 * Runs the news tab inside a plain AppCompatActivity under Robolectric and checks loading, paging,
 * taps, lifecycle threads and search. showInHost builds and resumes the host, registers it with
 * LLWApp and commits the fragment. tab() then takes a page fragment from the view pager's adapter,
 * and refreshView, rows and keys read that page's list. The feed arrives asynchronously, so each
 * test waits with TestApp.await until the wrapped adapter has rows, then idles the main looper so
 * the ListView lays out its children. Items are compared by update time plus author, the same key
 * the detail page and the gold event carry.
 */
package com.brivonex.newsandgame.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.bean.GoldAddEvent;
import com.brivonex.newsandgame.network.CMDDefine;
import com.brivonex.newsandgame.tools.RefreshAndLoadMoreView;
import com.brivonex.newsandgame.ui.navi.CategoryTabStrip;
import com.brivonex.newsandgame.ui.news.hot.RecommendChannelActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** The news tab in a plain host activity (MainActivity's place), fed by the content SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
    /**
     * Set by showInHost and driven through pause, stop and destroy in closeHost; the recreate test
     * takes the new activity from it.
     */
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity host;
    /**
     * Only the click test registers on EventBus, so this stays null in every other test.
     */
    private GoldAddEvent goldEvent;

    /**
     * With the default posting thread mode the event is delivered on the thread that posts it, so
     * the field is set before the click test's asserts run.
     */
    @Subscribe
    public void onGold(GoldAddEvent event) {
        goldEvent = event;
    }

    @After
    public void closeHost() {
        // Null when a test fails before showInHost has run.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Guarded because only some tests register; this keeps the default bus free of this
        // instance for the next test.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void channelListsItsItemsAndATapOpensTheDetailPage() {
        // Registered before the tab is shown so that the event the tap posts is caught.
        EventBus.getDefault().register(this);
        showInHost(new NewsFragment());
        ListView list = refreshView(tab(0)).getListView();
        // rows counts the wrapped adapter, so the load-more footer alone does not end the wait.
        TestApp.await(() -> rows(list) > 0);
        // Without idling, the ListView may have no child views yet, and getChildAt below would
        // return null.
        shadowOf(Looper.getMainLooper()).idle();

        // The same position is used as a three-picture item by the picture test, so
        // getImageUrls().get(0) exists.
        IBasicCPUData item = (IBasicCPUData) list.getItemAtPosition(2);
        // getChildAt counts only visible children; with the first visible position at 0, the index
        // is 2.
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        assertEquals(item.getTitle(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Runs the list's item click listener the way a tap would, without any touch events.
        list.performItemClick(row, 2, list.getItemIdAtPosition(2));

        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The key joins update time and author; for example, "12" and "ab" give "12ab".
        String key = item.getUpdateTime() + item.getAuthor();
        assertEquals(item.getContentClickUrl(), detail.getStringExtra("contenturl"));
        assertEquals(key, detail.getStringExtra("key"));
        assertEquals(item.getTitle(), detail.getStringExtra("title"));
        assertEquals(item.getDesc(), detail.getStringExtra("desc"));
        assertEquals(item.getImageUrls().get(0), detail.getStringExtra("img"));
        // The gold event has already been posted when performItemClick returns, and it carries the
        // same key as the detail intent.
        assertEquals(7, goldEvent.getType());
        assertEquals(key, goldEvent.getKey());
    }

    @Test
    public void pullingTheListReplacesItWithTheNextPage() throws Exception {
        showInHost(new NewsFragment());
        RefreshAndLoadMoreView view = refreshView(tab(0));
        ListView list = view.getListView();
        TestApp.await(() -> rows(list) > 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Kept so the page after the pull can be checked for overlap.
        List<String> firstPage = keys(list);

        pullDown(view);
        // pullDown leaves the view refreshing; the wait ends once the reload has finished.
        TestApp.await(() -> !view.isRefreshing());

        List<String> shown = keys(list);
        assertFalse(shown.isEmpty());
        // No key of the first page is left, so the pull replaced the list rather than adding to
        // it.
        assertTrue(Collections.disjoint(firstPage, shown));
    }

    @Test
    public void reachingTheEndAppendsTheNextPage() {
        showInHost(new NewsFragment());
        ListView list = refreshView(tab(0)).getListView();
        TestApp.await(() -> rows(list) > 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> firstPage = keys(list);

        // Selecting the last item scrolls the footer into view, and the new page arrives
        // asynchronously.
        list.setSelection(rows(list) - 1); // the last item: the footer shows below it
        TestApp.await(() -> rows(list) > firstPage.size());
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = keys(list);
        // The old items stay at the front in their original order.
        assertEquals(firstPage, shown.subList(0, firstPage.size()));
        assertTrue(Collections.disjoint(firstPage, shown.subList(firstPage.size(), shown.size())));
        // ListView.getCount counts the HeaderViewListAdapter, which adds one for the footer on top
        // of the wrapped rows.
        assertEquals(shown.size() + 1, list.getCount()); // the ListView took the new rows, and the footer
    }

    @Test
    public void articlesWithTwoPicturesOrNoneGetARow() {
        showInHost(new NewsFragment());
        TabFragment tab = tab(0);
        ListView list = refreshView(tab).getListView();
        TestApp.await(() -> rows(list) > 0);
        // Used as a template: both proxies below copy everything from it except its picture list.
        IBasicCPUData threePictures = (IBasicCPUData) list.getItemAtPosition(2);

        // Calls the load callback directly with a two-picture item and a no-picture item; the loop
        // below reads the last two rows without idling the looper, so they must already be in the
        // adapter.
        tab.onAdLoaded(Arrays.asList(withPictures(threePictures, 2), withPictures(threePictures, 0)));

        // Unwrapping skips the footer, so getView binds item rows only.
        ListAdapter items = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = rows(list) - 2; i < rows(list); i++) {
            // A null convertView makes the adapter inflate a fresh row for each item type instead
            // of reusing one.
            View row = items.getView(i, null, list);
            assertEquals(threePictures.getTitle(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
    }

    @Test
    public void channelPagesComeBackWithTheActivityAndLeaveWithTheNewsTab() {
        showInHost(new NewsFragment());
        ((ViewPager) host.findViewById(R.id.view_pager)).setCurrentItem(2);

        // recreate destroys the activity and builds a new one from its saved state, so page 2
        // should come back as the current item.
        controller.recreate();
        // The old host is destroyed, so every later lookup must go through the new instance.
        host = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = host.findViewById(R.id.view_pager);
        // For an existing page, instantiateItem returns the fragment already in place rather than
        // a new one.
        TabFragment shown = (TabFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        ListView list = refreshView(shown).getListView();
        TestApp.await(() -> rows(list) > 0);
        // Page 2 is the video channel, whose items have that prefix followed by the channel id as
        // their author.
        assertEquals("资讯号" + CMDDefine.NEWSCHANNEL.VIDEO.getId(), ((IBasicCPUData) list.getItemAtPosition(0)).getAuthor());

        // Removing the news tab must take its page fragments with it, as the loop below checks.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).commitNow();
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof TabFragment);
        }
    }

    @Test
    public void pausingEndsTheHintThreadAndResumingStartsAnother() {
        // Taken before showing the tab so the thread the fragment starts can be told apart from
        // older ones.
        Set<Thread> earlier = TestApp.threadsIn(NewsFragment.class);
        showInHost(new NewsFragment());
        Thread hints = TestApp.awaitNewThreadIn(NewsFragment.class, earlier);

        // An immediate pause and resume: the first hint thread must end, and another must start.
        controller.pause().resume();
        TestApp.await(() -> !hints.isAlive());
        TestApp.awaitNewThreadIn(NewsFragment.class, earlier);
    }

    @Test
    public void failedFirstLoadAsksForAPull() {
        // A channel name the feed does not serve, so the very first load fails.
        TabFragment tab = new TabFragment("无效频道", 0);
        // Shown on its own, without NewsFragment or the pager around it.
        showInHost(tab);
        TextView tips = tab.getView().findViewById(R.id.tv_tips);
        TestApp.await(() -> tips.getText().toString().equals("加载失败，请下拉页面重试..."));
        // The item container is hidden while the failure tip shows.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.cpuDataContainer).getVisibility());
    }

    @Test
    public void tappingATabSelectsItsPage() {
        showInHost(new NewsFragment());
        CategoryTabStrip strip = host.findViewById(R.id.category_strip);
        ViewPager pager = host.findViewById(R.id.view_pager);
        // The strip's first child holds one TextView per tab; index 2 should belong to page 2.
        TextView videoTab = (TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(2);
        assertEquals(pager.getAdapter().getPageTitle(2), videoTab.getText());

        // performClick runs the tab's click handler at once, so the page changes without idling.
        videoTab.performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void emptySearchBoxSearchesTheHotWordInItsHint() {
        showInHost(new NewsFragment());
        EditText box = host.findViewById(R.id.hot_et);
        // The layout's hint gives way to a hot word once the hot list has loaded.
        TestApp.await(() -> !TextUtils.isEmpty(box.getHint()) && !"搜索感兴趣的资讯".equals(box.getHint().toString()));
        // Read only after the wait, when the hint holds the hot word.
        String hotWord = box.getHint().toString();

        // The box is empty, so only the hint can supply the search word.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(RecommendChannelActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(hotWord, search.getStringExtra("hotWord"));
    }

    /**
     * The order matters: the theme is set before setup creates the activity, setup then creates,
     * starts and resumes it, and the host is handed to LLWApp before the fragment is attached;
     * commitNow attaches it synchronously.
     */
    private void showInHost(Fragment fragment) {
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        host = controller.setup().get();
        LLWApp.setMainActivity(host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Callers use the returned fragment's view, so the page must already have been created by the
     * pager.
     */
    private TabFragment tab(int position) {
        ViewPager pager = host.findViewById(R.id.view_pager);
        return (TabFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The item with only its first {@code count} pictures. */
    private static IBasicCPUData withPictures(IBasicCPUData item, int count) {
        // Methods whose names end in "ImageUrls" return the first count entries of the original
        // list, and every other method is forwarded unchanged; count must not exceed the
        // original's picture count, or subList throws.
        return (IBasicCPUData) Proxy.newProxyInstance(IBasicCPUData.class.getClassLoader(),
                new Class<?>[]{IBasicCPUData.class}, (proxy, method, args) -> method.getName().endsWith("ImageUrls")
                        ? ((List<?>) method.invoke(item)).subList(0, count) : method.invoke(item, args));
    }

    private static RefreshAndLoadMoreView refreshView(TabFragment tab) {
        // The pull-to-refresh container; its list is reached through getListView.
        return tab.getView().findViewById(R.id.native_list_view);
    }

    /** The items the list's adapter holds (the footer left out). */
    private static int rows(ListView list) {
        // Before the first load the list has no adapter, which counts as 0; afterwards the adapter
        // is a HeaderViewListAdapter wrapping the items.
        return list.getAdapter() == null ? 0
                : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * One key per row, built the same way as the detail page's key, so pages can be compared by
     * content.
     */
    private static List<String> keys(ListView list) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            IBasicCPUData item = (IBasicCPUData) list.getItemAtPosition(i);
            keys.add(item.getUpdateTime() + item.getAuthor());
        }
        return keys;
    }

    /**
     * A finger pulling down from the top of the list. The spinner then settles with an animation
     * whose end starts the refresh; Robolectric draws no frames, so that end is played here.
     */
    private static void pullDown(RefreshAndLoadMoreView view) throws Exception {
        // All events share the down time t, and each event's time grows with y.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // 29 moves from y = 30 to 590 in 20-pixel steps, then the lift at 600.
        for (int y = 30; y <= 600; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // The view reports refreshing as soon as the finger lifts, before the animation would end.
        assertTrue(view.isRefreshing());
        // onAnimationEnd is protected on View, so it is looked up on View.class and made
        // accessible.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            // Every child other than the list is treated as the spinner.
            if (view.getChildAt(i) != view.getListView()) {
                animationEnd.invoke(view.getChildAt(i)); // SwipeRefreshLayout's spinner
            }
        }
    }
}
