/*
 * Shows the user's friend list, the share record and the rewards earned from friends. Requests go
 * out through SendMsg, and each reply comes back as an EventBus event on the main thread.
 * FriendsRspEvent replies are routed by protobuf message type to a handler. Each handler checks
 * for ret 1, parses the JSON in data, and usually rebuilds the friend list through
 * updateFriendInfo. Click handlers open dialogs built from the shared friendList and recordList
 * fields. These fields hold whatever the last reply gave, or empty or placeholder lists if no
 * reply has come yet.
 */
package com.brivonex.newsandgame.ui.extra;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.protobuf.GeneratedMessageV3;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.FriendAwardInfo;
import com.brivonex.newsandgame.bean.FriendInfo;
import com.brivonex.newsandgame.bean.FriendsInviteEvent;
import com.brivonex.newsandgame.bean.FriendsRspEvent;
import com.brivonex.newsandgame.bean.ShareRecordUser;
import com.brivonex.newsandgame.bean.UserAttrEvent;
import com.brivonex.newsandgame.config.BuildConfig;
import com.brivonex.newsandgame.config.FinalType;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.ui.extra.data.FriendAdapter;
import com.brivonex.newsandgame.ui.extra.data.FriendDeleteAdapter;
import com.brivonex.newsandgame.ui.extra.data.FriendLuckyAdapter;
import com.brivonex.newsandgame.ui.extra.data.FriendRecordAdapter;
import com.brivonex.newsandgame.ui.extra.data.FriendsDeleteHolder;
import com.brivonex.wechat.WechatSDK;
import com.llwan.message.Common;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsActivity extends AppCompatActivity {
    private TextView friendCount;
    private String record;
    /**
     * Number of entries in the share record out of six slots, set by updateShareRecordInfo.
     */
    private int fetchedPacket = 0;
    /**
     * Stays null until a share record reply arrives. luckyPacket pads it in place with empty
     * entries up to six.
     */
    private List<ShareRecordUser> recordList;
    /**
     * Replaced by each friend-list reply. Delete-dialog row positions index into it to map checked
     * rows back to user ids.
     */
    private List<FriendInfo> friendList;
    /**
     * The most recently opened delete dialog. A delete reply dismisses it before ret is checked,
     * so the dialog closes even when the delete fails.
     */
    AlertDialog delDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra_friends);
        getSupportActionBar().hide();
        WechatSDK.getInstance().init(this);
        // Registration must come before the requests below so their replies are not missed. It is
        // undone in onStop and redone in onStart.
        EventBus.getDefault().register(this);
        // The three requests are sent together, and their replies may arrive in any order.
        SendMsg.getInstance().friendInfo();
        String shareId = LLWData.getInstance().getShareId();
        // A non-null share id means a friend's share packet is waiting to be claimed.
        // friendSharePacketRsp clears it after a successful claim.
        if (shareId != null) {
            SendMsg.getInstance().getFriendShareRecbag(shareId);
        }
        SendMsg.getInstance().getAttr(FinalType.SHARERECORD);
    }


    public void onBackClick(View view) {
        onBackPressed();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onCreate has already registered before the first onStart, and EventBus throws if the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Rebuilds recordList from a JSON array of records and shows how many of the six packets are
     * left. For example, 2 records gives 6 - 2 = 4. If parsing fails, recordList keeps the rows
     * parsed so far and the label is left unchanged.
     */
    private void updateShareRecordInfo(String data) {
        recordList = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // getString returns the element's JSON text, which Gson then parses into the bean.
                String row = array.getString(i);
                ShareRecordUser recordUser = new Gson().fromJson(row, ShareRecordUser.class);
                recordList.add(recordUser);
            }
            fetchedPacket = array.length();
            int remainSharePacket = 6 - fetchedPacket;
            TextView tv = findViewById(R.id.remainSharePacket);
            tv.setText(String.format("%d个红包待领取", remainSharePacket));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserAttrEvent event) {

        // UserAttrEvent is posted for every attribute reply, so only the share record key is acted
        // on here.
        Common.UserAttributeRsp_100005 param = event.getParam();

        Log.d("ricardo", "useratt" + param);

        String key = param.getAtt();

        String data = param.getData();
        param.getMsg();
        if (FinalType.SHARERECORD.equals(key)) {
            record = data;
            updateShareRecordInfo(data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FriendsInviteEvent event) {
        // The index from the event becomes the level shown in the invite toast.
        int index = event.getIndex();
        inviteBack(index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FriendsRspEvent event) {
        // Branches are chosen by the concrete reply class. Any other message type is ignored.
        GeneratedMessageV3 message = event.getParam();
        if (message instanceof Common.FriendInfoRsp_100028) {
            friendInfoRsp((Common.FriendInfoRsp_100028) event.getParam());
        } else if (message instanceof Common.DelFriendRsp_100029) {
            // This is null if the delete dialog was never opened in this activity.
            if (delDialog != null) {
                delDialog.dismiss();
            }
            delfriendRsp((Common.DelFriendRsp_100029) event.getParam());
        } else if (message instanceof Common.InvitePacketRsp_100032) {
            invitePacketRsp((Common.InvitePacketRsp_100032) event.getParam());
        } else if (message instanceof Common.FriendSignPacketRsp_100034) {
            friendSignPacketRsp((Common.FriendSignPacketRsp_100034) message);
        } else if (message instanceof Common.FriendShareRsp_100035) {
            friendSharePacketRsp((Common.FriendShareRsp_100035) message);
        }
    }

    private void friendSharePacketRsp(Common.FriendShareRsp_100035 rsp) {
        // Any ret other than 1 is dropped without telling the user.
        if (rsp.getRet() != 1) {
            return;
        }
        // The share id is removed only after a successful claim, so a failed claim is sent again
        // the next time onCreate runs.
        LLWData.getInstance().removeShareId();
        String data = rsp.getData();
        try {
            JSONObject object = new JSONObject(data);
            // optInt gives 0 when num is absent, so the toast then shows +0.
            Toast.makeText(this,String.format("领取好友分享红包,金币+%d", object.optInt("num")), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void friendSignPacketRsp(Common.FriendSignPacketRsp_100034 rsp) {
        if (rsp.getRet() != 1) {
            return;
        }
        String data = rsp.getData();
        try {
            JSONObject object = new JSONObject(data);
            Toast.makeText(this, String.format("金币+%d", object.optInt("num")), Toast.LENGTH_SHORT).show();
            // The sign reply also carries the updated friend list, which replaces the one on
            // screen.
            updateFriendInfo(object.optString("friendList"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces friendList and builds a new adapter on every call rather than updating the old one.
     * If friendList is missing or malformed, the JSONArray constructor throws and the list ends up
     * empty or partial.
     */
    private void updateFriendInfo(String friendJson) {
        friendList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(friendJson);
            for (int i = 0; i < array.length(); i++) {
                String row = array.getString(i);
                FriendInfo friendInfo = new Gson().fromJson(row, FriendInfo.class);
                friendList.add(friendInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the view and count refresh even after a parse error. The label
        // reads as count out of 50, for example 12/50.
        RecyclerView recyclerView = findViewById(R.id.friendlist);
        FriendAdapter adapter = new FriendAdapter(friendList);
        recyclerView.setLayoutManager(new LinearLayoutManager(LLWApp.getCurActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        friendCount = findViewById(R.id.bottom_friendcount);
        friendCount.setText(String.format("好友数: %d/50", friendList.size()));
    }

    private void delfriendRsp(Common.DelFriendRsp_100029 rsp) {
        if (rsp.getRet() != 1) {
            return;
        }
        String data = rsp.getData();
        try {
            JSONObject object = new JSONObject(data);
            String friendJson = object.optString("friendList");
            updateFriendInfo(friendJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void friendInfoRsp(Common.FriendInfoRsp_100028 rsp) {
        if (rsp.getRet() != 1) {
            return;
        }
        String data = rsp.getData();
        try {
            JSONObject object = new JSONObject(data);
            String friendJson = object.optString("friendList");
            updateFriendInfo(friendJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the share message as JSON for WechatSDK.doShare. The share id joins the user id and
     * the current millisecond time, for example user 42 at 1000 ms gives "42_1000". The same id is
     * sent as shareid in the url query, so each share has its own id.
     */
    public void shareFriend(View view) {
        JSONObject act = new JSONObject();
        try {
            String sid = LLWData.getInstance().getUserId() + "_" + System.currentTimeMillis();
            String url = String.format("%s?userid=%d&shareid=%s", BuildConfig.SHARE_URL,  LLWData.getInstance().getUserId(), sid);
            act.putOpt("imgurl","");
            act.putOpt("title","青北看点");
            act.putOpt("type",0);
            act.putOpt("url",url);
            act.putOpt("msg","看新闻，赚零花，无聊时候看这个");
            act.putOpt("scene",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WechatSDK.getInstance().doShare(act.toString());
    }

    public void packetRecord(View view) {
        // The reply is handled in invitePacketRsp, which opens the record dialog.
        SendMsg.getInstance().invitePacket();
    }

    private void invitePacketRsp(Common.InvitePacketRsp_100032 rsp) {
        if (rsp.getRet() != 1) {
            return;
        }
        // Stays empty if parsing fails, in which case the dialog opens with no rows.
        List<FriendAwardInfo> friendAwardInfoList = new ArrayList<>();
        String data = rsp.getData();
        int awardTotal = 0;
        try {
            JSONObject object = new JSONObject(data);
            String awardJson = object.optString("awardList");
            // optInt returns 0 when awardTotal is missing. The value is divided by 10000 for
            // display, so 12345 shows as 1.23.
            awardTotal = object.optInt("awardTotal");
            JSONArray array = new JSONArray(awardJson);
            for (int i = 0; i < array.length(); i++) {
                String row = array.getString(i);
                FriendAwardInfo awardInfo = new Gson().fromJson(row, FriendAwardInfo.class);
                friendAwardInfoList.add(awardInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        View view = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_friends_packetrecord, null, false);
        AlertDialog dialog = new AlertDialog.Builder(LLWApp.getCurActivity(), R.style.Translucent_NoTitle)
                .setView(view)
                .create();
        // Only the close icon dismisses this dialog.
        dialog.setCanceledOnTouchOutside(false);
        TextView tv_award = view.findViewById(R.id.awardTotal);
        tv_award.setText(String.format("累计获得: %.2f元", awardTotal/10000.0));
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.packetlist);
        FriendRecordAdapter adapter = new FriendRecordAdapter(friendAwardInfoList);
        recyclerView.setLayoutManager(new LinearLayoutManager(LLWApp.getCurActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        dialog.show();
    }


    /**
     * Opens a checklist of the current friends. If no friend reply has arrived yet, an empty list
     * is used so the dialog can still open.
     */
    public void deleteFriend(View view) {
        if (friendList == null) {
            friendList = new ArrayList<>();
        }
        View deleteview = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_friends_delete, null, false);

        AlertDialog dialog = new AlertDialog.Builder(LLWApp.getCurActivity(), R.style.Translucent_NoTitle)
                .setView(deleteview)
                .create();
        Button notnow = deleteview.findViewById(R.id.notnow);
        Button sure = deleteview.findViewById(R.id.sure);

        // Kept in the field so delfriendRsp can close it once the server answers.
        delDialog = dialog;
        dialog.setCanceledOnTouchOutside(false);
        RecyclerView friendView = deleteview.findViewById(R.id.friendlist);
        FriendDeleteAdapter adapter = new FriendDeleteAdapter(friendList);
        friendView.setLayoutManager(new LinearLayoutManager(LLWApp.getCurActivity(), RecyclerView.VERTICAL, false));
        // Keeps up to 50 off-screen row views, the same as the friend cap shown in the count
        // label.
        friendView.setItemViewCacheSize(50);
        friendView.setAdapter(adapter);
        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adapter row i corresponds to friendList entry i because the adapter was built
                // from that list. The chosen ids are sent as a JSON array, for example [101,205],
                // or [] if nothing is checked. The dialog stays open until the reply arrives.
                int count =adapter.getItemCount();
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    if (adapter.isChecked(i)) {
                        list.add(friendList.get(i).getUserId());
                    }
                }
                SendMsg.getInstance().delFriend(new Gson().toJson(list));
            }
        });
        ImageView close = deleteview.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delDialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the six-slot packet grid. Both invite buttons lead to the same share.
     */
    public void luckyPacket(View view) {
        View luckyview = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_friends_luckpacket, null, false);

        AlertDialog dialog = new AlertDialog.Builder(LLWApp.getCurActivity(), R.style.Translucent_NoTitle)
                .setView(luckyview)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        ImageView invitefriend = luckyview.findViewById(R.id.invitefriend);
        ImageView invitegroup = luckyview.findViewById(R.id.invitegroup);
        invitefriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFriend(view);
            }
        });
        invitegroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFriend(view);
            }
        });
        // Fills the grid to exactly six cells with empty entries. For example, 2 records get 4
        // placeholders. The padding is added to the field itself, so later opens find it already
        // full.
        if (recordList == null) {
            recordList = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                recordList.add(new ShareRecordUser());
            }
        }
        if (recordList.size() < 6) {
            int diff = 6 - recordList.size();
            for (int i = 0; i < diff; i++) {
                recordList.add(new ShareRecordUser());
            }
        }

        RecyclerView recyclerView = luckyview.findViewById(R.id.recyclelucky);
        FriendLuckyAdapter adapter = new FriendLuckyAdapter(recordList);
        // A 3-column grid fits the six cells into two rows. Scrolling is turned off.
        recyclerView.setLayoutManager(new GridLayoutManager(LLWApp.getCurActivity(), 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);



        dialog.show();
        // The window is styled after show(), once the dialog window is in place. It is
        // transparent and MATCH_PARENT both ways, so the dialog fills the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Shows a toast with the level, then a dialog whose invite button shares and closes.
     */
    public void inviteBack(int level) {
        Toast.makeText(this, String.format("喊第%d个好友签到", level), Toast.LENGTH_SHORT).show();
        View inviteview = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_friends_inviteback, null, false);
        AlertDialog dialog = new AlertDialog.Builder(LLWApp.getCurActivity(), R.style.Translucent_NoTitle)
                .setView(inviteview)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        Button invite = inviteview.findViewById(R.id.invite);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shareFriend does not read its view argument, so null is accepted.
                shareFriend(null);
                dialog.dismiss();
            }
        });
        ImageView close = inviteview.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
