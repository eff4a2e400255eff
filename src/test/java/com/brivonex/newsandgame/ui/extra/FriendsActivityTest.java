/*
 * Tests FriendsActivity against the server through TestApp: friend lists built from inviter
 * bindings, a friend's packet, a stored share id, and deleting friends through the dialog. A test
 * makes several users by signing in with different codes; signing in again with a code already
 * used returns to that same user, so a test can create friends and then view them as the inviter.
 * Coin totals are checked only after settle, which requests the user data again and relies on the
 * server answering in order, so every earlier reply has been applied by then.
 */
package com.brivonex.newsandgame.ui.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.TestApp;
import com.brivonex.newsandgame.bean.FriendInfo;
import com.brivonex.newsandgame.bean.FriendsRspEvent;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.ui.extra.data.FriendAdapter;
import com.brivonex.newsandgame.ui.extra.data.FriendsHolder;
import com.google.gson.Gson;
import com.llwan.message.Common;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {

    @Test
    public void listsTheServersFriendsAndAClaimedPacketCreditsCoins() {
        int friend = signInAs("friends-a");
        // The friend signs once, which gives the one-day status shown in the row below.
        SendMsg.getInstance().userSign(1);
        settle();
        // The friend's invite link installed the app: the new user binds the friend as inviter.
        LLWData.getInstance().saveInstaller(String.valueOf(friend));
        signInAs("friends-m");
        // The binding is done only once the inviter's id comes back for the new user.
        TestApp.await(() -> LLWData.getInstance().getInviter() == friend);

        ActivityController<FriendsActivity> controller = Robolectric.buildActivity(FriendsActivity.class).setup();
        FriendsActivity page = controller.get();
        RecyclerView list = page.findViewById(R.id.friendlist);
        TestApp.await(() -> list.getChildCount() == 1);
        assertEquals("wx_friends-a", text(list.getChildAt(0), R.id.name));
        assertEquals("连续签到1天", text(list.getChildAt(0), R.id.status));
        // One friend out of a cap of 50.
        assertEquals("好友数: 1/50", text(page.getWindow().getDecorView(), R.id.bottom_friendcount));

        // Back from the chat app: the page hears its replies again.
        controller.pause().stop().restart().resume();
        list.getChildAt(0).findViewById(R.id.packet).performClick();
        TestApp.await(() -> "金币+100".equals(ShadowToast.getTextOfLatestToast()));
        // The reply's friend list marks the packet as taken.
        TestApp.await(() -> list.getChildAt(0).findViewById(R.id.tips).getVisibility() == View.VISIBLE);
        // Settling makes sure the packet's coin reply has been applied before the total is read.
        settle();
        assertEquals(100, LLWData.getInstance().getUserData().getCoin());
    }

    @Test
    public void storedShareIdIsClaimedOnceAndCleared() {
        int sharer = signInAs("share-a");
        signInAs("share-m");
        // The stored share id is the sharer's user id followed by "_1".
        LLWData.getInstance().saveShareId(sharer + "_1");

        Robolectric.buildActivity(FriendsActivity.class).setup();
        TestApp.await(() -> "领取好友分享红包,金币+50".equals(ShadowToast.getTextOfLatestToast()));
        // A successful claim clears the stored id, so the next visit has nothing to claim.
        assertNull(LLWData.getInstance().getShareId());

        // A second visit has no share id left to claim: the coins came once.
        Robolectric.buildActivity(FriendsActivity.class).setup();
        // Settling makes sure a second claim, had one been sent, would already show in the total,
        // so 50 proves the coins came once.
        settle();
        assertEquals(50, LLWData.getInstance().getUserData().getCoin());
    }

    @Test
    public void deleteSendsTheCheckedFriendsAndTheReplyRefreshesTheList() {
        int host = signInAs("delete-a");
        LLWData.getInstance().saveInstaller(String.valueOf(host));
        for (String code : new String[]{"delete-b", "delete-c"}) {
            // The stored inviter is reset before each sign-in; otherwise the await below would
            // pass at once on the previous user's binding.
            LLWData.getInstance().setInviter(0);
            signInAs(code);
            TestApp.await(() -> LLWData.getInstance().getInviter() == host);
        }
        // Signs back in as the host, whose friends are now b and c.
        signInAs("delete-a");

        FriendsActivity page = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.friendlist);
        TestApp.await(() -> list.getChildCount() == 2);
        // Calls the delete button's handler directly, with no view.
        page.deleteFriend(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.friendlist);
        TestApp.await(() -> rows.getChildCount() == 2);
        // Rows come in the server's order, b then c, so row 1 is c.
        assertEquals("wx_delete-c", text(rows.getChildAt(1), R.id.name));
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.checkDelete)).setChecked(true);
        dialog.findViewById(R.id.sure).performClick();

        TestApp.await(() -> !dialog.isShowing());
        // The delete reply refreshes the main list, leaving only b.
        TestApp.await(() -> list.getChildCount() == 1);
        assertEquals("wx_delete-b", text(list.getChildAt(0), R.id.name));
        assertEquals("好友数: 1/50", text(page.getWindow().getDecorView(), R.id.bottom_friendcount));
    }

    @Test
    public void deleteSendsACheckedFriendScrolledOutOfSight() throws Exception {
        int host = signInAs("delete-far-a");
        LLWData.getInstance().saveInstaller(String.valueOf(host));
        int friend = signInAs("delete-far-b");
        TestApp.await(() -> LLWData.getInstance().getInviter() == host);
        signInAs("delete-far-a");
        FriendsActivity page = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.friendlist);
        TestApp.await(() -> list.getChildCount() == 1);
        // A longer list than the dialog shows: the friend, then nineteen more.
        JSONArray friends = new JSONArray().put(new JSONObject().put("userId", friend));
        for (int i = 1; i < 20; i++) {
            // Entries with ids −1 to −19 pad the list to 20 rows, more than the dialog shows at
            // once.
            friends.put(new JSONObject().put("userId", -i));
        }
        // A FriendsRspEvent with ret 1, shaped like the server's reply, replaces the page's list
        // with these 20 entries.
        EventBus.getDefault().post(new FriendsRspEvent(Common.FriendInfoRsp_100028.newBuilder().setRet(1)
                .setData(new JSONObject().put("friendList", friends).toString()).build()));

        page.deleteFriend(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.friendlist);
        TestApp.await(() -> rows.getChildCount() > 0);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.checkDelete)).setChecked(true);
        // Scrolling to the end recycles row 0's holder, so the checked state has to be kept by the
        // adapter rather than by that row's checkbox.
        rows.scrollToPosition(19);
        TestApp.await(() -> rows.findViewHolderForAdapterPosition(19) != null);
        assertNull(rows.findViewHolderForAdapterPosition(0));
        dialog.findViewById(R.id.sure).performClick();

        TestApp.await(() -> !dialog.isShowing());
        // The server's refreshed list no longer holds the one real friend, and the padding entries
        // are gone too, so the count drops to 0.
        assertEquals("好友数: 0/50", text(page.getWindow().getDecorView(), R.id.bottom_friendcount));
    }

    @Test
    public void recycledRowOfAClaimedPacketHidesItsTips() {
        // Connects without signing anyone in; the page is only built to supply a RecyclerView
        // parent for the holder.
        TestApp.connectedService();
        FriendsActivity page = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        Gson gson = new Gson();
        // Gson's lenient parsing accepts the unquoted keys. The first friend has taken its packet
        // and the second has not, so binding the second to the same holder must hide the tips
        // again.
        FriendAdapter adapter = new FriendAdapter(Arrays.asList(gson.fromJson("{signDays:1,packetGot:1}", FriendInfo.class),
                gson.fromJson("{signDays:0}", FriendInfo.class)));
        FriendsHolder holder = adapter.onCreateViewHolder(page.findViewById(R.id.friendlist), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.tips.getVisibility());
    }

    @Test
    public void failedShareClaimKeepsTheShareId() {
        int me = signInAs("share-own");
        // One's own share pays nothing: the server refuses the claim.
        LLWData.getInstance().saveShareId(me + "_1");

        Robolectric.buildActivity(FriendsActivity.class).setup();
        settle();
        assertEquals(0, LLWData.getInstance().getUserData().getCoin());
        // A refused claim keeps the id so that a later visit can try again.
        assertEquals(me + "_1", LLWData.getInstance().getShareId());
    }

    /** Signs a new (or, for a code seen before, the same) user in, after any earlier one. */
    static int signInAs(String code) {
        TestApp.signIn(code);
        // Returns the id of whichever user is now signed in.
        return LLWData.getInstance().getUserId();
    }

    /** Refreshes the user's data; the server answers in order, so every earlier reply is handled. */
    static void settle() {
        // Clearing the data first makes the await wait for the fresh reply rather than pass on the
        // old data.
        LLWData.getInstance().setUserData(null);
        SendMsg.getInstance().getUserData();
        TestApp.await(() -> LLWData.getInstance().getUserData() != null);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
