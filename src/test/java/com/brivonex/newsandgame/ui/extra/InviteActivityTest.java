/*
 * Tests InviteActivity's rank dialog. One test creates a real invite through two sign-ins, then
 * reads this month's and last month's rankings from the server. The other posts an InviteRspEvent
 * with fewer than three entries. The first three names fill the podium views and the rest go to
 * the ranklist adapter, so names collects both sets to search the whole ranking.
 */
package com.brivonex.newsandgame.ui.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.bean.InviteRspEvent;
import com.brivonex.newsandgame.data.LLWData;
import com.llwan.message.Common;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    @Test
    public void rankShowsTheServersListsForThisAndLastMonth() {
        int inviter = FriendsActivityTest.signInAs("rank-a");
        // The inviter's id, saved as the installer, is bound as the inviter when the next user
        // signs in.
        LLWData.getInstance().saveInstaller(String.valueOf(inviter));
        FriendsActivityTest.signInAs("rank-b");
        TestApp.await(() -> LLWData.getInstance().getInviter() == inviter);

        ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class).setup();
        // Back from sharing to another app: the page hears its replies again.
        controller.pause().stop().restart().resume();
        // Calls the rank button's handler directly, with no view.
        controller.get().rankClick(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView active = dialog.findViewById(R.id.activeNum);
        // This month: everyone who invited someone, the inviter among them.
        TestApp.await(() -> !"共0人参加".equals(active.getText().toString()));
        RecyclerView rest = dialog.findViewById(R.id.ranklist);
        // Waits until every adapter item has a row view, so names sees all of them; this only
        // works while the whole list fits on screen.
        TestApp.await(() -> rest.getChildCount() == rest.getAdapter().getItemCount());
        assertTrue(names(dialog, rest).contains("wx_rank-a"));
        // The podium's prize badge stays hidden for this month's filled podium and shows for last
        // month's empty one below.
        assertEquals(View.GONE, dialog.findViewById(R.id.top1_award).getVisibility());

        // Last month nobody invited anyone: the podium shows the open seats and their prizes.
        dialog.findViewById(R.id.radiolast).performClick();
        TestApp.await(() -> "共0人参加".equals(active.getText().toString()));
        assertEquals("Seat open", text(dialog, R.id.top1_name));
        assertEquals("奖金100元", text(dialog, R.id.top1_desc));
        assertEquals("奖金30元", text(dialog, R.id.top3_desc));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.top1_award).getVisibility());
    }

    @Test
    public void rankOfFewerThanThreeLeavesTheOtherSeatsBlank() {
        TestApp.signIn("rank-short");
        Robolectric.buildActivity(InviteActivity.class).setup().get().rankClick(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rest = dialog.findViewById(R.id.ranklist);
        // The adapter is set when the server's own reply is bound; waiting for it keeps that reply
        // from overwriting the event posted below.
        TestApp.await(() -> rest.getAdapter() != null); // the server's own reply

        // One entry, parsed by Gson's lenient reader from single-quoted JSON, fills only the first
        // seat.
        EventBus.getDefault().post(new InviteRspEvent(Common.InviteRankRsp_100030.newBuilder().setRet(1).setType(1)
                .setData("{rankList:[{nickName:'Only one',rewards:7}],activeNum:1}").build()));
        assertEquals("Only one", text(dialog, R.id.top1_name));
        assertEquals("奖金7元", text(dialog, R.id.top1_desc));
        assertEquals("", text(dialog, R.id.top2_name));
        // With one entry nothing is left past the podium, so the list below it is empty and the
        // other seats stay blank.
        assertEquals(0, rest.getAdapter().getItemCount());
    }

    private static List<String> names(Dialog dialog, RecyclerView rest) {
        // Podium names come first, then the names of the list rows that are laid out.
        List<String> names = new ArrayList<>();
        for (int id : new int[]{R.id.top1_name, R.id.top2_name, R.id.top3_name}) {
            names.add(text(dialog, id));
        }
        for (int i = 0; i < rest.getChildCount(); i++) {
            names.add(((TextView) rest.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
