package com.brivonex.newsandgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivonex.newsandgame.data.LLWData;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the host's part only. TestApp starts the stand-in game server and
 * LLWApp against it; this starts MainActivity as the launcher would, signs a user in (WeChat's
 * answer, as TestApp.signIn plays it), prints what the first screen shows, then opens each other
 * tab and prints it (the earn tab with the sign-in dialog it opens). Not a test: surefire's default
 * includes leave it out; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        TestApp.connectedService();
        TestApp.signIn("start");
        app.pause().resume(); // back from WeChat
        // Let the first page load its content.
        waitMillis(3000);
        System.out.println("== First screen of " + main.getLocalClassName() + ", signed in as "
                + LLWData.getInstance().getUserInfo().getNickName());
        print(main.getWindow().getDecorView());

        // Each of the other tabs, opened from the bottom menu.
        for (int tab : new int[]{R.id.navigation_novels, R.id.navigation_extra, R.id.navigation_videos, R.id.navigation_games}) {
            ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(tab);
            shadowOf(Looper.getMainLooper()).idle();
            waitMillis(3000);
            System.out.println("== Tab " + main.getResources().getResourceEntryName(tab));
            print(main.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== Its dialog");
                print(dialog.getWindow().getDecorView());
                dialog.dismiss();
            }
        }
    }

    private static void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        TestApp.await(() -> System.currentTimeMillis() > end);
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
