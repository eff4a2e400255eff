/*
 * Opens HotActivity with dark mode and a text size, then taps the first hot word. It checks that
 * RecommendChannelActivity is started with that word and the same two extras. It then builds that
 * page from the recorded intent and checks that every result title contains the word. Both lists
 * fill from the network, so each is polled with TestApp.await before it is read.
 */
package com.brivonex.newsandgame.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.ui.news.hot.HotActivity;
import com.brivonex.newsandgame.ui.news.hot.RecommendChannelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hot list (NewsFragment's 热榜 button) and the search results a hot word opens. */
@RunWith(RobolectricTestRunner.class)
public class HotListTest {

    @Test
    public void aHotWordOpensItsSearchResults() {
        Intent open = new Intent(LLWApp.getApp(), HotActivity.class).putExtra("isdark", true).putExtra("textSize", 20);
        HotActivity hot = Robolectric.buildActivity(HotActivity.class, open).setup().get();
        ListView words = hot.findViewById(R.id.hot_list);
        TestApp.await(() -> words.getCount() > 0);
        // Lets the list lay out its rows, so getChildAt(0) has a view to pass to the click.
        shadowOf(Looper.getMainLooper()).idle();

        String word = (String) words.getItemAtPosition(0);
        // Position 0 is the item whose word was read just above.
        words.performItemClick(words.getChildAt(0), 0, 0);
        Intent search = shadowOf(hot).getNextStartedActivity();
        assertEquals(RecommendChannelActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(word, search.getStringExtra("hotWord"));
        assertTrue(search.getBooleanExtra("isdark", false));
        assertEquals(20, search.getIntExtra("textSize", 0));

        RecommendChannelActivity results = Robolectric.buildActivity(RecommendChannelActivity.class, search).setup().get();
        ListView found = results.findViewById(R.id.recommend_list);
        TestApp.await(() -> found.getCount() > 0);
        // The results page takes the searched word as its title.
        assertEquals(word, results.getTitle().toString());
        for (int i = 0; i < found.getCount(); i++) {
            // Items are the ad SDK's IBasicCPUData; each title must contain the word.
            assertTrue(((IBasicCPUData) found.getItemAtPosition(i)).getTitle().contains(word));
        }
    }
}
