package com.brivonex.newsandgame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the host's part only. TestApp starts the stand-in game server and
 * LLWApp against it; this starts MainActivity as the launcher would and prints what the first
 * screen shows. Not a test: surefire's default includes leave it out; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.connectedService();
        // Let the first page load its content.
        long end = System.currentTimeMillis() + 3000;
        TestApp.await(() -> System.currentTimeMillis() > end);
        System.out.println("== First screen of " + main.getLocalClassName());
        print(main.getWindow().getDecorView());
        // With -Dstart.tab=videos (or games, novels, news): that tab, opened from the bottom menu.
        String tab = System.getProperty("start.tab");
        if (tab != null && !tab.isEmpty()) {
            int item = main.getResources().getIdentifier("navigation_" + tab, "id", main.getPackageName());
            ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(item);
            long shown = System.currentTimeMillis() + 3000;
            TestApp.await(() -> System.currentTimeMillis() > shown);
            System.out.println("== The " + tab + " tab");
            print(main.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
