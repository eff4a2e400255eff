/*
 * Checks VisibilityChecker.getViewState and isVisible against a real view tree inside a
 * Robolectric activity. The tree holds a 10 by 10 view and a 200 px wide view inside a 100 px wide
 * parent, so half of the wide view's width is cut off. The steps run in order on purpose: each
 * later case changes shared state (the wide view's visibility, then the screen's power) that the
 * earlier cases need left at its default.
 */
package com.brivonex.newsandgame.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisibilityCheckerTest {

    @Test
    public void viewStateIsTheFirstCheckThatFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View small = new View(activity);
        root.addView(small, new FrameLayout.LayoutParams(10, 10));
        // Half of this view lies outside its 100 px wide parent.
        FrameLayout half = new FrameLayout(activity);
        root.addView(half, new FrameLayout.LayoutParams(100, 200));
        View wide = new View(activity);
        half.addView(wide, new FrameLayout.LayoutParams(200, 200));
        // Layout only runs once the main looper is idled; before that every view measures 0 by 0,
        // and the size and clipping checks would have nothing to measure.
        shadowOf(Looper.getMainLooper()).idle();

        // The small view is visible and on screen, so only the size check can fail it.
        assertEquals(VisibilityChecker.SHOW_STATE_NOT_ENOUGH_BIG, VisibilityChecker.getViewState(small));
        assertEquals(VisibilityChecker.SHOW_STATE_SHOW, VisibilityChecker.getViewState(wide));
        // Exactly 100 of the 200 px show, so a required share of 50 is met and 51 is not, which
        // pins the comparison as inclusive.
        assertTrue(VisibilityChecker.isVisible(wide, 50));
        assertFalse(VisibilityChecker.isVisible(wide, 51));

        wide.setVisibility(View.INVISIBLE);
        assertEquals(VisibilityChecker.SHOW_STATE_NOT_VISIBLE, VisibilityChecker.getViewState(wide));

        // Screen off is checked on the small view, which already fails on size; getting SCREEN_OFF
        // back shows that the screen check runs before the size check.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        assertEquals(VisibilityChecker.SHOW_STATE_SCREEN_OFF, VisibilityChecker.getViewState(small));
    }
}
