/*
 * Runs the invite-friends screen: it shows the user's invite code, copies it to the clipboard,
 * shares an invite link through WechatSDK, and switches between an award tab and a friends tab.
 * Server requests go out through SendMsg, and replies come back as InviteRspEvent on the EventBus
 * main thread, where onMessage routes them by protobuf type to myInviteRsp or inviteRankRsp. Each
 * reply carries a JSON string that is parsed with org.json and Gson and then written into views.
 * The ranking dialog opened by rankClick sets rankView, which inviteRankRsp and updateRankUI read
 * from. The ranklistNow and ranklistLast fields cache each month's parsed ranking, and ranklist
 * holds the one currently shown.
 */
package com.brivonex.newsandgame.ui.extra;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.protobuf.GeneratedMessageV3;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.FriendAwardInfo;
import com.brivonex.newsandgame.bean.InviteAwardInfo;
import com.brivonex.newsandgame.bean.InviteRspEvent;
import com.brivonex.newsandgame.config.BuildConfig;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.ui.extra.data.InviteFriendAdapter;
import com.brivonex.newsandgame.ui.extra.data.InviteRankAdapter;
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

public class InviteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra_invite);
        getSupportActionBar().hide();
        WechatSDK.getInstance().init(this);
        // Registration must come before any request is sent, or the reply event is dropped.
        // Replies only reach this screen while it is started: it unregisters in onStop and
        // registers again in onStart.
        EventBus.getDefault().register(this);
        WechatSDK.getInstance().init(this);
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate has already registered this activity, and EventBus throws if the same
        // subscriber registers twice, so this check is needed on the first onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart, so replies posted while the screen is stopped do not reach
        // onMessage.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * MAIN thread mode lets the handlers below touch views directly. A param of any other message
     * type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(InviteRspEvent msg){
        GeneratedMessageV3 msgParam=msg.getParam();
        if(msgParam instanceof Common.InviteRankRsp_100030){
            inviteRankRsp((Common.InviteRankRsp_100030)msgParam);
        }else if(msgParam instanceof Common.MyInviteRsp_100031){
            myInviteRsp((Common.MyInviteRsp_100031) msgParam);
        }
    }

    /**
     * The two tab containers and the radio group that switches between them; set once in initUI.
     */
    LinearLayout tabAward;
    LinearLayout tabFriend;
    RadioGroup radioGroup;
    private void initUI() {
        tabAward=findViewById(R.id.tabAward);
        tabFriend=findViewById(R.id.tabFriends);
        radioGroup=findViewById(R.id.radioTabs);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each time the friends tab becomes checked, a fresh myInvite request is sent, and
                // its reply rebuilds the friend list through myInviteRsp.
                switch (i){
                    case R.id.radioaward:
                        tabAward.setVisibility(View.VISIBLE);
                        tabFriend.setVisibility(View.GONE);
                        break;
                    case R.id.radiomyfriend:
                        tabFriend.setVisibility(View.VISIBLE);
                        tabAward.setVisibility(View.GONE);
                        SendMsg.getInstance().myInvite();
                        break;
                }
            }
        });

        findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clipboard text is the user id from the user info, so the copied invite code
                // is the user id itself.
                ClipboardManager systemService = (ClipboardManager) LLWApp.getMainActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                systemService.setPrimaryClip(ClipData.newPlainText("邀请码", LLWData.getInstance().getUserInfo().getUserId()+""));
                Toast.makeText(LLWApp.getMainActivity(), "邀请码已复制", Toast.LENGTH_SHORT).show();
            }
        });
        TextView tv = findViewById(R.id.invitecode);
        // The label uses %d, so the value from getUserId must be an integer type or String.format
        // throws.
        tv.setText(String.format("我的邀请码:%d", LLWData.getInstance().getUserId()));
    }

    /**
     * Public methods taking a single View have the signature that a layout onClick attribute
     * needs.
     */
    public void onBackClick(View view) {
        onBackPressed();
    }

    private void myInviteRsp(Common.MyInviteRsp_100031 rsp){
        // Any ret other than 1 is dropped silently, and the friends tab keeps whatever it showed
        // before.
        int ret=rsp.getRet();
        if(ret!=1){
            return;
        }
        String data = rsp.getData();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString returns an empty string when the key is missing. new JSONArray of that
            // then throws, and the catch below leaves the screen unchanged. Missing totals read as
            // 0 through optInt.
            String myfriends = jsonObject.optString("myfriends");
            int friendstotal = jsonObject.optInt("friendstotal");
            int gottotal = jsonObject.optInt("gottotal");
            int waytotal = jsonObject.optInt("waytotal");
            List<InviteAwardInfo> infolist=new ArrayList<>();
            JSONArray jsonArray=new JSONArray(myfriends);
            for (int i=0;i<jsonArray.length();i++){
                // getString also returns the text of an object element, so each array entry can be
                // a JSON object that Gson maps onto InviteAwardInfo.
                String string = jsonArray.getString(i);
                InviteAwardInfo info = new Gson().fromJson(string, InviteAwardInfo.class);
                infolist.add(info);
            }
            updateMyInviteInfo(infolist,friendstotal,gottotal,waytotal);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

    }
    /**
     * Fills the friends tab: the friend count, the two amounts, and a fresh adapter over the
     * parsed list. An empty list shows no rows.
     */
    private void updateMyInviteInfo(List<InviteAwardInfo> friendlist,int friendstotal,int gottotal,int waytotal) {
        RecyclerView friendrecycle;
        TextView total;
        TextView got;
        TextView onway;
        total=findViewById(R.id.total);
        got=findViewById(R.id.got);
        onway=findViewById(R.id.onway);
        friendrecycle=findViewById(R.id.friendlist);

        total.setText(String.format("%d个",friendstotal));
        // The totals are scaled down by 10000 and shown with two decimals. For example, gottotal
        // 12345 gives 1.2345, which is shown as "1.23".
        got.setText(String.format("%.2f元",gottotal/10000.0));
        onway.setText(String.format("%.2f元",waytotal/10000.0));

        InviteFriendAdapter friendAdapter=new InviteFriendAdapter(friendlist);
        // Turning off vertical scrolling in the layout manager means the list itself never scrolls
        // vertically.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(LLWApp.getCurActivity(),RecyclerView.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        friendrecycle.setLayoutManager(linearLayoutManager);
        friendrecycle.setAdapter(friendAdapter);
    }
    /**
     * Fills the friend list with the ten integers 0 to 9 as items instead of server data, using a
     * raw List.
     */
    private void setFriendData(){
        RecyclerView friendrecycle;
        List items=new ArrayList<>();
        for (int i=0;i<10;i++){
            items.add(i);
        }
        friendrecycle=findViewById(R.id.friendlist);
        InviteFriendAdapter friendAdapter=new InviteFriendAdapter(items);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(LLWApp.getCurActivity(),RecyclerView.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        friendrecycle.setLayoutManager(linearLayoutManager);
        friendrecycle.setAdapter(friendAdapter);
    }

    public void inviteClick(View view) {
        JSONObject obj=new JSONObject();
        long time=System.currentTimeMillis();
        try {
            // shareid joins the user id and the current time in milliseconds. For user 1001 at
            // time 5000 it is "1001_5000", and the URL becomes
            // SHARE_URL?userid=1001&shareid=1001_5000.
            String shareid=LLWData.getInstance().getUserId()+"_"+time;
            String shareurl=String.format("%s?userid=%d&shareid=%s", BuildConfig.SHARE_URL,LLWData.getInstance().getUserId(),shareid);

            obj.putOpt("imgurl",""); //分享的图片路径
            obj.putOpt("title","青北看点"); //分享标题
            obj.putOpt("type",0);
            obj.putOpt("url",shareurl); //分享url
            obj.putOpt("msg","看新闻，赚零花，无聊时候看这个");//分享内容
            obj.putOpt("scene",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole payload goes to the SDK as one JSON string. The SDK was initialised in
        // onCreate.
        WechatSDK.getInstance().doShare(obj.toString());
    }

    /**
     * rankDialog and rankView are replaced on every rankClick. The month caches below outlive the
     * dialog, so a reopened dialog reuses them when its month buttons are switched.
     */
    private AlertDialog rankDialog;
    private View rankView;
    private InviteRankAdapter rankAdapter;
    private RecyclerView rankRecycle;
    List<FriendAwardInfo> ranklist;
    List<FriendAwardInfo> ranklistNow;
    List<FriendAwardInfo> ranklistLast;
    /**
     * monthType 1 is the current month and hides the award rows; 2 is last month and shows them;
     * other values leave them unchanged. ranklist holds at least three entries for the podium, as
     * updateRankInfo pads it.
     */
    private void updateRankUI(int monthType){
        TextView top1name;
        TextView top2name;
        TextView top3name;
        TextView top1desc;
        TextView top2desc;
        TextView top3desc;
        SimpleDraweeView icon1;
        SimpleDraweeView icon2;
        SimpleDraweeView icon3;
        RelativeLayout top1BottomLL;
        RelativeLayout top2BottomLL;
        RelativeLayout top3BottomLL;
        top1name=rankView.findViewById(R.id.top1_name);
        top2name=rankView.findViewById(R.id.top2_name);
        top3name=rankView.findViewById(R.id.top3_name);
        top1desc=rankView.findViewById(R.id.top1_desc);
        top2desc=rankView.findViewById(R.id.top2_desc);
        top3desc=rankView.findViewById(R.id.top3_desc);
        icon1=rankView.findViewById(R.id.top1_icon);
        icon2=rankView.findViewById(R.id.top2_icon);
        icon3=rankView.findViewById(R.id.top3_icon);
        top1BottomLL=rankView.findViewById(R.id.top1_award);
        top2BottomLL=rankView.findViewById(R.id.top2_award);
        top3BottomLL=rankView.findViewById(R.id.top3_award);

        if(monthType==1){
            top1BottomLL.setVisibility(View.GONE);
            top2BottomLL.setVisibility(View.GONE);
            top3BottomLL.setVisibility(View.GONE);
        }else if(monthType==2){
            top1BottomLL.setVisibility(View.VISIBLE);
            top2BottomLL.setVisibility(View.VISIBLE);
            top3BottomLL.setVisibility(View.VISIBLE);
        }

        // The first three entries fill the podium. Padded entries from updateRankInfo are
        // default-constructed FriendAwardInfo objects, so their fields hold whatever that
        // constructor leaves.
        top1name.setText(ranklist.get(0).getNickName());
        top2name.setText(ranklist.get(1).getNickName());
        top3name.setText(ranklist.get(2).getNickName());
        icon1.setImageURI(ranklist.get(0).getAvatar());
        icon2.setImageURI(ranklist.get(1).getAvatar());
        icon3.setImageURI(ranklist.get(2).getAvatar());
        top1desc.setText(String.format("奖金%d元",ranklist.get(0).getRewards()));
        top2desc.setText(String.format("奖金%d元",ranklist.get(1).getRewards()));
        top3desc.setText(String.format("奖金%d元",ranklist.get(2).getRewards()));

        rankRecycle=rankView.findViewById(R.id.ranklist);
        // subList is a view of the entries after the podium. With five entries it shows rows for
        // the 4th and 5th. With exactly three entries the list is empty.
        rankAdapter=new InviteRankAdapter(ranklist.subList(3,ranklist.size()));
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(LLWApp.getCurActivity(),RecyclerView.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rankRecycle.setLayoutManager(linearLayoutManager);
        // Keeping up to 50 off-screen rows cached means rows scrolled back into view are reused
        // rather than rebound.
        rankRecycle.setItemViewCacheSize(50);
        rankRecycle.setAdapter(rankAdapter);
        ScrollView scrollRank=rankView.findViewById(R.id.scroll_rank);
    }
    /**
     * Parses the month's ranking into a new list, caches it for that month, and redraws the
     * dialog. A parse error partway through keeps the entries read so far, and the list is still
     * padded to three.
     */
    private void updateRankInfo(int monthType, String jsonStr){
        ranklist=new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for(int i=0;i<jsonArray.length();i++){
                String str = jsonArray.getString(i);
                FriendAwardInfo info = new Gson().fromJson(str, FriendAwardInfo.class);
                ranklist.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Podium seats nobody holds are left blank.
        while(ranklist.size()<3){
            ranklist.add(new FriendAwardInfo());
        }
        // A month type other than 1 or 2 is shown but not cached, so switching months later will
        // not find it.
        if(monthType==1){
            ranklistNow=ranklist;
        }else if(monthType==2){
            ranklistLast=ranklist;
        }

        updateRankUI(monthType);
    }
    /**
     * The reply's type field chooses the month. rankView must already exist from rankClick,
     * because the participant count is written into it before the list is parsed.
     */
    private void inviteRankRsp(Common.InviteRankRsp_100030 rsp){
        int ret=rsp.getRet();
        if(ret!=1){
            return;
        }
        String data = rsp.getData();
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A missing rankList gives an empty string. updateRankInfo catches the resulting parse
            // error itself, so the podium shows three blank seats.
            String rankList = jsonObject.optString("rankList");
            int activeNum = jsonObject.optInt("activeNum");
            TextView activetv = rankView.findViewById(R.id.activeNum);
            activetv.setText(String.format("共%d人参加",activeNum));
            updateRankInfo(rsp.getType(),rankList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Requests the current month's ranking, then builds the dialog whose views that reply fills
     * in. The month radio group only sends a request for a month with no cached list. Otherwise it
     * redraws from the cache.
     */
    public void rankClick(View view) {
        SendMsg.getInstance().inviteRank(1);
        Context context = LLWApp.getCurActivity();
        rankView = LayoutInflater.from(context).inflate(R.layout.dialog_invite_rank,null,false);
        rankDialog = new AlertDialog.Builder(context).setView(rankView).create();
        rankDialog.setCanceledOnTouchOutside(false);
        RadioGroup radioMonth=rankView.findViewById(R.id.rgMonth);
        radioMonth.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.radionow:
                        if(ranklistNow==null){
                            SendMsg.getInstance().inviteRank(1);
                        }else{
                            ranklist=ranklistNow;
                            updateRankUI(1);
                        }
                        break;
                    case R.id.radiolast:
                        if(ranklistLast==null){
                            SendMsg.getInstance().inviteRank(2);
                        }else{
                            ranklist=ranklistLast;
                            updateRankUI(2);
                        }
                        break;
                }
            }
        });
        rankDialog.show();
        // The background and full-screen size are applied after show(), because the dialog's
        // window is set up by then.
        rankDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        rankDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Opens the reward-rules dialog with the translucent no-title style. Touches outside the
     * dialog do not close it, so the close image is the on-screen way to dismiss it.
     */
    public void awardClick(View view) {
        Context context = LLWApp.getCurActivity();
        View faqDiaog = LayoutInflater.from(context).inflate(R.layout.dialog_invite_faq, null, false);
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.Translucent_NoTitle)
                .setView(faqDiaog).create();
        alertDialog.setCanceledOnTouchOutside(false);
        ImageView close=faqDiaog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
