/*
 * Drives the rewards tab: a header showing the user's coins, four lists (newer sign-in, newer
 * tasks, daily tasks, advanced tasks) and a daily sign-in dialog. Each list's configuration is a
 * JSON string requested through SendMsg.getAttr. The reply arrives later as a UserAttrEvent on
 * EventBus and is cached in LLWData, so later builds can skip the request. Parsing merges the
 * server JSON with string and integer resource arrays by position, then derives each task's
 * progress from TaskUserData counters and the shared UserData record. Sign and task replies update
 * that record, refresh the matching adapter and redraw the coin header, and account actions first
 * check that the user id is not -1.
 */
package com.brivonex.newsandgame.ui.extra;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.ExtraTask;
import com.brivonex.newsandgame.bean.LoginEvent;
import com.brivonex.newsandgame.bean.SignRspEvent;
import com.brivonex.newsandgame.bean.SigninInfo;
import com.brivonex.newsandgame.bean.TaskEvent;
import com.brivonex.newsandgame.bean.TaskRspEvent;
import com.brivonex.newsandgame.bean.TaskUser;
import com.brivonex.newsandgame.bean.UserAttrEvent;
import com.brivonex.newsandgame.bean.UserData;
import com.brivonex.newsandgame.bean.UserInfo;
import com.brivonex.newsandgame.config.FinalType;
import com.brivonex.newsandgame.data.EnumDefine;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.data.TaskUserData;
import com.brivonex.newsandgame.network.HttpUtil;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.ui.extra.data.NewerCoinAdapter;
import com.brivonex.newsandgame.ui.extra.data.SignAdapter;
import com.brivonex.newsandgame.ui.extra.data.TaskAdapter;
import com.brivonex.wechat.LLWCallback;
import com.brivonex.wechat.WechatSDK;
import com.llwan.message.Common;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every header view wired in initUI, so onClick can route each
 * click by view id.
 */
public class ExtraFragment extends Fragment implements View.OnClickListener{

    private ExtraViewModel extraViewModel;

    /**
     * The inflated layout, kept so that later refreshes after login or after server replies can
     * look up views; every setter below assumes onCreateView has already assigned it.
     */
    private View root;

    private LinearLayout llExpand;
    /**
     * Mirrors the daily adapter's expand flag. It starts false to match setDailyTask, and
     * expandShrinkClick flips both together.
     */
    private boolean expanded = false;

    /**
     * Held so the LoginEvent handler can dismiss this dialog once login succeeds; that handler
     * then sets it back to null.
     */
    private AlertDialog logindialog;


    /**
     * The models behind the four adapters. Each init method replaces its list with a new one and
     * builds a new adapter over it, so an earlier adapter no longer sees later changes.
     */
    private List<SigninInfo> mListNewerSign;
    private List<ExtraTask> mListNewerTask;
    private List<ExtraTask> mListDailyTask;
    private List<ExtraTask> mListAdvanceTask;

    private RecyclerView mRecycleViewNewerSign;
    private RecyclerView mRecycleViewNewerTask;
    private RecyclerView mRecycleViewDailyTask;
    private RecyclerView mRecycleViewAdvanceTask;

    /**
     * Recreated by the set methods. The reply handlers call notifyDataSetChanged on whichever
     * adapter is current, so they assume the matching list has already been built.
     */
    private NewerCoinAdapter mAdapternewersign;
    private TaskAdapter mAdapternewertask;
    private TaskAdapter mAdapterdailytask;
    private TaskAdapter mAdapteradvancetask;

    /**
     * The shared user record from LLWData. Reply handlers change it in place and setCoinInfo draws
     * from it; it is read again after login.
     */
    private UserData userData;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        extraViewModel =
                ViewModelProviders.of(this).get(ExtraViewModel.class);
        root = inflater.inflate(R.layout.fragment_extra, container, false);

        // Read before getConfig and initUI, because task status parsing and the header both draw
        // from it.
        userData = LLWData.getInstance().getUserData();
        getConfig();
        initUI();
        SendMsg.getInstance().updateInviteGold();
        return root;
    }

    /**
     * For each list, builds right away from the cached JSON string when LLWData holds one, and
     * otherwise requests it. The reply goes to onMessage(UserAttrEvent), which caches it and
     * builds the same list. The sign config is requested only for a logged-in user (id not -1),
     * and this method never reads a cached copy of it, so the daily sign check runs on every call.
     */
    private void getConfig() {
        if(LLWData.getInstance().getUserId() != -1)
        {
            SendMsg.getInstance().getAttr(FinalType.SIGN_CONFIG);
        }

        if(LLWData.getInstance().getStrNewerSign() != null) {
            initNewerSign(LLWData.getInstance().getStrNewerSign());
        } else {
            SendMsg.getInstance().getAttr(FinalType.NEWERSIGN);
        }



        if(LLWData.getInstance().getStrNewerTask() != null)
        {
            initNewerTask(LLWData.getInstance().getStrNewerTask());
        } else {
            SendMsg.getInstance().getAttr(FinalType.NEWERTASK);
        }


         if(LLWData.getInstance().getStrDailyTask() != null)
        {
            initDailyTask(LLWData.getInstance().getStrDailyTask());
        } else {
            SendMsg.getInstance().getAttr(FinalType.DAILYTASK);
        }


         if(LLWData.getInstance().getStrAdvanceTask() != null)
        {
            initAdvanceTask(LLWData.getInstance().getStrAdvanceTask());
        } else {
            SendMsg.getInstance().getAttr(FinalType.ADVANCETASK);
        }

        // The CPA count is always requested, since its reply only changes the progress of the last
        // daily task.
        SendMsg.getInstance().getAttr(FinalType.CPATASK_COUNT);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The isRegistered guard matters because onResume also runs after a pause that never
        // reached onStop, while the subscription is still active, and EventBus rejects a second
        // registration of the same subscriber.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Redraws the coin header from userData each time the fragment comes back to the
        // foreground.
        setCoinInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this call, replies and task events posted while the fragment is stopped are not
        // delivered to it until onResume registers it again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * These navigation helpers find the controller through the main activity's nav host rather
     * than through this fragment; the task actions in onMessage(TaskEvent) use them.
     */
    public void toNovels()
    {
        Navigation.findNavController(LLWApp.getMainActivity(), R.id.nav_host_fragment).navigate(R.id.navigation_novels);
    }
    public void toNews()
    {
        Navigation.findNavController(LLWApp.getMainActivity(), R.id.nav_host_fragment).navigate(R.id.navigation_news);
    }
    public void toVideos()
    {
        Navigation.findNavController(LLWApp.getMainActivity(), R.id.nav_host_fragment).navigate(R.id.navigation_videos);
    }
    public void toGames()
    {
        Navigation.findNavController(LLWApp.getMainActivity(), R.id.nav_host_fragment).navigate(R.id.navigation_games);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LoginEvent loginEvent) {
        if(loginEvent.getRet() == 1) {
            if(logindialog!=null) {
                logindialog.dismiss();
                logindialog = null;
            }
            userData = LLWData.getInstance().getUserData();
            getConfig();
            initUI();
            SendMsg.getInstance().updateInviteGold();
        }
    }

    /**
     * Shared between showSignin, which creates it, and the sign reply handler, which cancels it
     * after a daily sign.
     */
    AlertDialog signDialog = null;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(SignRspEvent signRspEvent) {
        Common.SignRsp_100004 rsp = signRspEvent.getParam();
        if(rsp.getRet() != 1) {
            return;
        }

        userData.setNewersign(1);
        JSONObject jsondata = null;
        try {
            jsondata = new JSONObject(rsp.getData());
            userData.setCoin(jsondata.optInt("coin"));
            userData.setCoinToday(jsondata.optInt("coinToday"));
            // The string is already joined before String.format sees it and holds no format
            // specifiers, so it comes back unchanged.
            String str = String.format("金币+" + jsondata.optInt("num"));
            Toast.makeText(LLWApp.getMainActivity(), str, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (rsp.getType()) {
            case 1:
                if(signDialog != null) {
                    signDialog.cancel();
                }
                userData.setSignNum(jsondata.optInt("signNum"));
                userData.setSign(1);
                break;
            case 2:
                userData.setNewersignStat(jsondata.optString("newersignStat"));
                mAdapternewersign.notifyDataSetChanged();
                break;
        }

        setCoinInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TaskRspEvent taskRspEvent) {
        Common.UserTaskRsp_100007 rsp = taskRspEvent.getParam();
        if(rsp.getRet() != 1) {
            return;
        }

        JSONObject jsondata = null;
        try {
            jsondata = new JSONObject(rsp.getData());
            userData.setCoin(jsondata.optInt("coin"));
            userData.setCoinToday(jsondata.optInt("coinToday"));
            String str = String.format("金币+" + jsondata.optInt("num"));
            Toast.makeText(LLWApp.getMainActivity(), str, Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (rsp.getType()) {
            case 1:
                userData.setNewertaskStat(jsondata.optString("newertaskStat"));
                mAdapternewertask.notifyDataSetChanged();
                break;
            case 2:
                userData.setDailytaskStat(jsondata.optString("dailytaskStat"));
                // The daily status is written into the task models through updateTaskFinishStat
                // before the adapter is notified, so the redraw shows the claimed rows.
                updateTaskFinishStat();
                mAdapterdailytask.notifyDataSetChanged();
                break;
            case 3:
                userData.setAdvancetaskStat(jsondata.optString("advancetaskStat"));
                mAdapteradvancetask.notifyDataSetChanged();
                break;
        }

        setCoinInfo();
    }

    /**
     * The daily status string is a JSON array of task indices such as "[0,3]", and each listed
     * index sets stat 2 on the daily task at that position. Every index must be below the list
     * size, and initDailyTask must have built the list first. A null or empty string leaves all
     * stats as they are.
     */
    private void updateTaskFinishStat() {
        String dailytaskStat = userData.getDailytaskStat();
        if(dailytaskStat!=null&&dailytaskStat.length()>0)
        {
            List<Integer> list = null;
            if(dailytaskStat!=null&&dailytaskStat.length()>0){
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<Integer>>(){}.getType();
                list = gson.fromJson(dailytaskStat, listType);
            }
            if (list == null) {
                list = new ArrayList<>();
            }
            for(int i=0; i<list.size(); i++) {
                int dex = list.get(i);
                mListDailyTask.get(dex).setStat(2);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TaskEvent taskEvent) {
        if (LLWData.getInstance().getUserId() == -1) {
            showLoginDialog(null);
            return;
        }

        switch (EnumDefine.TaskActioinType.getByValue(taskEvent.getType())) {
            case TONOVELS:
                toNovels();
                break;
            case TONEWS:
                toNews();
                break;
            case TOVIDEOS:
                toVideos();
                break;
            case TOGAMES:
                toGames();
                break;
            case TOLOTTERY:
                lotteryClick(null);
                break;
            case TOINVITEFRIEND:
                invitePageClick();
                break;
            // Unlike the other actions, this one does not navigate; it sends a coin request that
            // carries the event's index.
            case TOADVIDEO:
                int videodex= taskEvent.getIndex();
                SendMsg.getInstance().getCoin(6, 1, videodex, -1);
                break;
            case TOTASK:
                cpaTaskClick(null);
                break;
            case TOREADPUSH:
                goSet();
                break;
            case TOCLOCKIN:
                clockClick(null);
                break;
            // Share tasks reuse the news destination.
            case TOSHARE:
                toNews();
                break;
            case TOFILLINVITE:
                mypageClick(null);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog whose button opens the system notification settings for this app. Close only
     * dismisses it, and a touch outside does not.
     */
    private void goSet() {
        View pwView = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_allowpush, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(LLWApp.getCurActivity(), R.style.Translucent_NoTitle)
                .setView(pwView)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        ImageView btn = pwView.findViewById(R.id.goset);
        ImageView close = pwView.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // The package is named both through the Settings constants and through plain
                // app_package and app_uid extras.
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, LLWApp.getApp().getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, LLWApp.getApp().getApplicationInfo().uid);

                intent.putExtra("app_package", LLWApp.getApp().getPackageName());
                intent.putExtra("app_uid", LLWApp.getApp().getApplicationInfo().uid);

                startActivity(intent);
            }
        });
        dialog.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserAttrEvent userAttrEvent) {
        Common.UserAttributeRsp_100005 rsp = userAttrEvent.getParam();
        Log.d("ricardo", "useratt" + rsp);
        String att = rsp.getAtt();
        String data = rsp.getData();
        rsp.getMsg();
        int type = -1;
        switch (att) {
            case FinalType.NEWERSIGN:
                type = 1;
                break;
            case FinalType.NEWERTASK:
                type = 2;
                break;
            case FinalType.DAILYTASK:
                type = 3;
                break;
            case FinalType.SIGN_CONFIG:
                type = 0;
                break;
            case FinalType.ADVANCETASK:
                type = 4;
                break;
            case FinalType.CPATASK_COUNT:
                type = 5;
                break;
        }

        switch (type) {
            case 1:
                LLWData.getInstance().setStrNewerSign(data);
                initNewerSign(data);
                break;
            case 2:
                LLWData.getInstance().setStrNewerTask(data);
                initNewerTask(data);
                break;
            case 3:
                LLWData.getInstance().setStrDailyTask(data);
                initDailyTask(data);
                break;
            case 0:
                LLWData.getInstance().setStrSign(data);
                showSignin(data);
                break;
            case 4:
                LLWData.getInstance().setStrAdvanceTask(data);
                initAdvanceTask(data);
                break;
            // The CPA count is not cached and is handled afresh on every reply.
            case 5:
                onCpaTaskAttr(data);
                break;
        }

    }

    /**
     * The count is stored, and the last daily task is checked again, only when the server count
     * differs from UserData. handleDailyTaskStat is keyed by index, so this check uses the CPA
     * branch only when the last task sits at index 12, that is, when the list has 13 entries. If
     * the daily list is not built yet, the count is still stored and initDailyTask reads it later.
     */
    private void onCpaTaskAttr(String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            int cpaTaskCount = jsonObject.optInt("count");
            if(cpaTaskCount != LLWData.getInstance().getUserData().getCpaTaskCount()) {
                LLWData.getInstance().getUserData().setCpaTaskCount(cpaTaskCount);
                if(mListDailyTask!=null) {
                    ExtraTask task = mListDailyTask.get(mListDailyTask.size()-1);
                    handleDailyTaskStat(task, mListDailyTask.size()-1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the daily sign dialog from the sign config array. It returns at once when the user
     * has already signed today (sign 1). Entries 0 to 3 fill a four-column top grid and entries
     * from 4 onward fill a three-column bottom grid.
     */
    private void showSignin(String data) {
        if(userData.getSign()==1) {
            return;
        }
        int sign = userData.getSign();
        int signnum = userData.getSignNum();
        JSONArray jsonArray = null;
        List<SigninInfo> mListSignTop = null;
        List<SigninInfo> mListSignBot = null;
        int giftnum = 0;
        try {
            jsonArray = new JSONArray(data);
            mListSignTop = new ArrayList<>();
            // signNum is the index of today's slot. That slot gets state 1 and supplies the coin
            // amount shown, earlier slots get state 2 and later slots get state 3. For example,
            // with signNum 5, sign 0 and seven entries, the top states are 2,2,2,2, the bottom
            // states are 2,1,3, and giftnum comes from entry 5.
            for(int i=0; i<4; i++) {
                String str = jsonArray.getString(i);
                Gson gson = new Gson();
                SigninInfo signinfo = gson.fromJson(str, SigninInfo.class);
                if(i == signnum && sign == 0) {
                    signinfo.setState(1);
                    giftnum = signinfo.getValue();
                } else if(i == signnum && sign == 1) {
                    signinfo.setState(3);
                } else {
                    if(i<signnum) {
                        signinfo.setState(2);
                    } else if(i>signnum) {
                        signinfo.setState(3);
                    }
                }
                mListSignTop.add(signinfo);
            }
            mListSignBot = new ArrayList<>();
            for(int i=4; i<jsonArray.length(); i++) {
                String str = jsonArray.getString(i);
                Gson gson = new Gson();
                SigninInfo signinfo = gson.fromJson(str, SigninInfo.class);
                if(i == signnum && sign == 0) {
                    signinfo.setState(1);
                    giftnum = signinfo.getValue();
                } else if(i == signnum && sign == 1) {
                    signinfo.setState(3);
                } else {
                    if(i <= signnum) {
                        signinfo.setState(2);
                    } else if(i > signnum) {
                        signinfo.setState(3);
                    }
                }
                mListSignBot.add(signinfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the array itself fails to parse, jsonArray stays null and no dialog is shown.
        if(jsonArray == null) {
            return;
        }

        View pwView = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_signin, null, false);
        signDialog = new AlertDialog.Builder(LLWApp.getCurActivity(), R.style.Translucent_NoTitle)
                .setView(pwView)
                .create();
        signDialog.setCanceledOnTouchOutside(false);
        TextView signdays = pwView.findViewById(R.id.signdays);
        TextView todayearn = pwView.findViewById(R.id.todayearn);
        signdays.setText(String.format("已连续签到%d天", signnum));
        todayearn.setText(String.format("今日签到 赚%d金币", giftnum));
        Button btn = pwView.findViewById(R.id.btnsign);
        Button close = pwView.findViewById(R.id.close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the daily sign request. The reply is handled in onMessage(SignRspEvent),
                // whose type 1 branch cancels this dialog.
                SendMsg.getInstance().userSign(1);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signDialog.dismiss();
            }
        });
        RecyclerView recycleSignTop = pwView.findViewById(R.id.recycle_signtop);
        SignAdapter adapterTop= new SignAdapter(mListSignTop);
        recycleSignTop.setLayoutManager(new GridLayoutManager(LLWApp.getMainActivity(), 4));
        recycleSignTop.setAdapter(adapterTop);

        RecyclerView recycleSignBot = pwView.findViewById(R.id.recycle_signbottom);
        SignAdapter adapterBot= new SignAdapter(mListSignBot);
        recycleSignBot.setLayoutManager(new GridLayoutManager(LLWApp.getMainActivity(), 3));
        recycleSignBot.setAdapter(adapterBot);
        signDialog.show();
    }

    /**
     * Wires every clickable header view to onClick, then draws the user header and the newer-user
     * banner. It runs again after login, which just sets the listeners again on the same views.
     */
    private void initUI() {
        Button withdraw = root.findViewById(R.id.withdraw);
        withdraw.setOnClickListener(this);
        ImageView head = root.findViewById(R.id.head);
        head.setOnClickListener(this);
        LinearLayout lltoday = root.findViewById(R.id.lltodaycoin);
        lltoday.setOnClickListener(this);

        Button mypage = root.findViewById(R.id.mypage);
        mypage.setOnClickListener(this);

        TextView copy = root.findViewById(R.id.copy);
        copy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        copy.getPaint().setAntiAlias(true);//抗锯齿
        copy.setOnClickListener(this);

        llExpand = root.findViewById(R.id.llexpand);
        llExpand.setOnClickListener(this);

        ImageView lottery = root.findViewById(R.id.lottery);
        lottery.setOnClickListener(this);

        ImageView clock = root.findViewById(R.id.clock);
        clock.setOnClickListener(this);

        ImageView imgfriend = root.findViewById(R.id.imgfriend);
        // Glide loads the invite resource into the view, so an animated image plays; a plain
        // setImageResource would not animate it.
        Glide.with(this).load(R.mipmap.gifinvite).into(imgfriend);
        imgfriend.setOnClickListener(this);
        ImageView imginvite = root.findViewById(R.id.imginvite);
        imginvite.setOnClickListener(this);

        initMyInfo();
        setNewerInfo();
    }

    /**
     * Fills in the name, invite code and avatar only when LLWData has a UserInfo; with no user,
     * the layout's defaults stay. The head view is a Fresco SimpleDraweeView, which loads the
     * avatar URI itself.
     */
    private void initMyInfo() {
        TextView name = root.findViewById(R.id.name);
        SimpleDraweeView head = root.findViewById(R.id.head);
        TextView userId = root.findViewById(R.id.userId);
        UserInfo userinfo = LLWData.getInstance().getUserInfo();
        if(userinfo!=null) {
            name.setText(userinfo.getNickName());
            // The invite code shown is the numeric user id.
            userId.setText(String.format("邀请码: %d", userinfo.getUserId()));
            if(!TextUtils.isEmpty(userinfo.getAvator())) {
                head.setImageURI(userinfo.getAvator());
            }
        }
        setCoinInfo();
    }

    /**
     * Coins convert to yuan at 10000 coins per yuan, rounded to two decimals, so 12345 coins shows
     * 1.23元. The lottery label shows UserData's drawNum as it is. Nothing changes when userData is
     * null.
     */
    private void setCoinInfo() {
        TextView cointotal = root.findViewById(R.id.cointotal);
        TextView cointotal_yuan = root.findViewById(R.id.cointotal_yuan);
        TextView cointoday = root.findViewById(R.id.cointoday);
        TextView lotteryremain = root.findViewById(R.id.lotteryremain);
        if(userData!=null) {
            cointotal.setText(""+userData.getCoin());
            cointoday.setText(""+userData.getCoinToday());
            cointotal_yuan.setText(String.format("%.2f元", userData.getCoin()/10000.0));
            lotteryremain.setText(String.format("剩余%d次", userData.getDrawNum()));
        }
    }

    private void setNewerInfo() {
        // Shows the newer-user section only while newerDayLeft is positive. Zero or less hides it
        // with GONE, so it takes no space.
        if(userData == null) {
            return;
        }
        TextView newer_dayleft = root.findViewById(R.id.newer_dayleft);
        FrameLayout newer = root.findViewById(R.id.newer);
        newer_dayleft.setText(String.format("天天都能领红包(剩余%d天)", userData.getNewerDayLeft()));
        if(userData.getNewerDayLeft() <= 0) {
            newer.setVisibility(View.GONE);
        } else {
            newer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Switches the daily task list between collapsed and full length by flipping the adapter's
     * expand flag, and turns the arrow 180 degrees when expanded. The daily adapter must already
     * exist, so this works only after the daily config has been built.
     */
    public void expandShrinkClick(View view) {
        TextView textView = root.findViewById(R.id.llexpand_txt);
        ImageView imgView = root.findViewById(R.id.llexpand_img);
        if(expanded) {
            textView.setText("展开");
            imgView.setRotation(0);
            mAdapterdailytask.setExpand(false);
            expanded = false;
        } else {
            textView.setText("收缩");
            imgView.setRotation(180);
            mAdapterdailytask.setExpand(true);
            expanded = true;
        }
        Log.d("ricardo", String.format("count: %d", mAdapterdailytask.getItemCount()));
    }

    private void onCopyUserIdClick(View view) {
        // Copying needs a login, because the id is read from the logged-in UserInfo.
        if (LLWData.getInstance().getUserId() == -1) {
            showLoginDialog(null);
            return;
        }
        ClipboardManager cm = (ClipboardManager)LLWApp.getMainActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("邀请码", LLWData.getInstance().getUserInfo().getUserId()+"");
        cm.setPrimaryClip(mClipData);
        Toast.makeText(LLWApp.getMainActivity(), "邀请码已复制", Toast.LENGTH_SHORT).show();
    }

    private void friendClick() {
        // Each of these click handlers uses the same gate: a user id of -1 opens the login dialog
        // instead; otherwise the matching activity starts from the current activity.
        if (LLWData.getInstance().getUserId() == -1) {
            showLoginDialog(null);
            return;
        }
        Intent intent = new Intent(LLWApp.getCurActivity(), FriendsActivity.class);
        startActivity(intent);
    }

    /**
     * Also reached from the TOINVITEFRIEND task action.
     */
    private void invitePageClick() {
        if(LLWData.getInstance().getUserId() == -1) {
            showLoginDialog(null);
            return;
        }
        Intent intent = new Intent(LLWApp.getCurActivity(), InviteActivity.class);
        startActivity(intent);
    }

    /**
     * Also reached from the TOTASK task action, which passes a null view.
     */
    private void cpaTaskClick(View view) {
        if(LLWData.getInstance().getUserId() == -1) {
            showLoginDialog(null);
            return;
        }

        Intent intent = new Intent(LLWApp.getCurActivity(), BloomAdActivity.class);
        startActivity(intent);
    }

    public void withdrawClick(View view) {
        if(LLWData.getInstance().getUserId() == -1) {
            showLoginDialog(null);
            return;
        }
        Intent intent = new Intent(LLWApp.getCurActivity(), WithdrawActivity.class);
        startActivity(intent);
    }

    /**
     * Also the target of the TOFILLINVITE task action.
     */
    public void mypageClick(View view) {
        if(LLWData.getInstance().getUserId() == -1) {
            showLoginDialog(null);
            return;
        }

        Intent intent = new Intent(LLWApp.getCurActivity(), MyPageActivity.class);
        startActivity(intent);
    }


    public void todayCoinClick(View view) {
        if(LLWData.getInstance().getUserId() == -1) {
            showLoginDialog(null);
            return;
        }

        Intent intent = new Intent(LLWApp.getCurActivity(), GoldDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Shared by the lottery image and the TOLOTTERY task action.
     */
    public void lotteryClick(View view) {
        if(LLWData.getInstance().getUserId() == -1) {
            showLoginDialog(null);
            return;
        }

        Intent intent = new Intent(LLWApp.getCurActivity(), LotteryActivity.class);
        startActivity(intent);
    }

    /**
     * Shared by the clock image and the TOCLOCKIN task action.
     */
    public void clockClick(View view) {
        if(LLWData.getInstance().getUserId() == -1) {
            showLoginDialog(null);
            return;
        }

        Intent intent = new Intent(LLWApp.getCurActivity(), ClockActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing when the user id is positive. Otherwise it builds a login dialog whose button
     * starts the WeChat login. On ret 1, the WeChat profile is saved and passed to
     * HttpUtil.webLogin. The dialog is not closed here after success; the LoginEvent handler
     * closes it.
     */
    public void showLoginDialog(View view) {
        if (LLWData.getInstance().getUserId() > 0) {
            return;
        }
        View pwView = LayoutInflater.from(LLWApp.getCurActivity()).inflate(R.layout.dialog_login, null, false);
        logindialog = new AlertDialog.Builder(LLWApp.getCurActivity(), R.style.Translucent_NoTitle)
                .setView(pwView)
                .create();
        logindialog.setCanceledOnTouchOutside(false);
        TextView logintips = pwView.findViewById(R.id.logintips);
        // LinkMovementMethod makes links inside the tips text clickable.
        logintips.setMovementMethod(LinkMovementMethod.getInstance());
        Button close = pwView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logindialog.dismiss();
            }
        });

        CheckBox checkBox = pwView.findViewById(R.id.privacy);

        Button btnlogin = pwView.findViewById(R.id.login);
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login goes ahead only once the privacy checkbox is ticked; otherwise a toast
                // asks the user to agree first.
                if(!checkBox.isChecked()) {
                    Toast.makeText(LLWApp.getCurActivity(), "请先阅读并同意隐私政策和用户协议", Toast.LENGTH_SHORT).show();
                    return;
                }

                WechatSDK.getInstance().doLogin(new LLWCallback() {
                    @Override
                    public void onFinished(int ret, JSONObject jsonObject) {
                        if(ret == 1) {
                            String nickname = jsonObject.optString("nickname");
                            String headimgurl = jsonObject.optString("headimgurl");
                            String openid = jsonObject.optString("openid");
                            String unionid = jsonObject.optString("unionid");
                            LLWData.getInstance().saveWechatInfo(jsonObject.toString());
                            HttpUtil.getInstance().webLogin(openid, nickname, headimgurl, unionid);
                        }
                    }

                    // Errors are ignored, which leaves the dialog open for another try.
                    @Override
                    public void onError(String errinfo) {
                    }
                });
            }
        });

        logindialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw:
                withdrawClick(v);
                break;
            case R.id.head:
                showLoginDialog(v);
                break;
            case R.id.imginvite:
                invitePageClick();
                break;
            case R.id.imgfriend:
                friendClick();
                break;
            case R.id.lltodaycoin:
                todayCoinClick(v);
                break;
            case R.id.mypage:
                mypageClick(v);
                break;
            case R.id.copy:
                onCopyUserIdClick(v);
                break;
            case R.id.llexpand:
                expandShrinkClick(v);
                break;
            case R.id.lottery:
                lotteryClick(v);
                break;
            case R.id.clock:
                clockClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the newer sign-in array into SigninInfo items, copies each id into day, then builds
     * the horizontal list. If the array fails to parse, the old adapter stays in place. If an item
     * fails partway, the list is still built from the items parsed so far.
     */
    private void initNewerSign(String data) {
        mListNewerSign = new ArrayList<>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);
            for(int i=0; i<jsonArray.length(); i++) {
                String str = jsonArray.getString(i);
                Gson gson = new Gson();
                SigninInfo signinfo = gson.fromJson(str, SigninInfo.class);
                signinfo.setDay(signinfo.getId());

                mListNewerSign.add(signinfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonArray == null) {
            return;
        }
        setNewerSign();
    }

    /**
     * A horizontal list with a new adapter on each call.
     */
    private void setNewerSign() {
        mRecycleViewNewerSign= root.findViewById(R.id.recyclenewersign);
        mAdapternewersign = new NewerCoinAdapter(mListNewerSign);
        mRecycleViewNewerSign.setLayoutManager(new LinearLayoutManager(LLWApp.getCurActivity(), RecyclerView.HORIZONTAL, false));
        mRecycleViewNewerSign.setAdapter(mAdapternewersign);
    }

    /**
     * Builds each newer task by position. Entry i of the server array supplies the target and
     * award, and entry i of each resource array supplies the title, the description format, the
     * button text and the action. The server array must not be longer than those resource arrays.
     */
    private void initNewerTask(String data) {
        mListNewerTask = new ArrayList<>();
        String stat = userData.getNewertaskStat();
        String[] tasks = getResources().getStringArray(R.array.newer_task);
        String[] task_desc = getResources().getStringArray(R.array.newer_task_desc);
        String[] task_btn = getResources().getStringArray(R.array.newer_task_btn);
        int[] actions = getResources().getIntArray(R.array.newer_task_action);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);
            for(int i=0; i<jsonArray.length(); i++) {
                String str = jsonArray.getString(i);
                Gson gson = new Gson();
                ExtraTask extraTask = gson.fromJson(str, ExtraTask.class);
                extraTask.setBtnText(task_btn[i]);
                // A positive target fills two placeholders, target then award; otherwise only the
                // award is used. With target 5 and award 100 the format gets (5, 100), and with
                // target 0 it gets (100) alone.
                String reward = extraTask.getTarget()>0 ? String.format(task_desc[i], extraTask.getTarget(), extraTask.getAward()) : String.format(task_desc[i], extraTask.getAward());
                extraTask.setDesc(reward);
                extraTask.setActionType(actions[i]);
                extraTask.setTitle(tasks[i]);
                extraTask.setId(i);
                // Local progress may set stat 1 first; the status check below can then raise it to
                // 2.
                handleNewerTaskStat(extraTask, i);
                if(!TextUtils.isEmpty(stat)) {
                    String index = ""+i;
                    // The index match is a substring test on the raw status string, so with
                    // "[0,2]" tasks 0 and 2 both match.
                    if(stat.contains(index)) {
                        extraTask.setStat(2);
                    }
                }
                // Type 1 tags the row as a newer task, the same number the task reply uses for
                // newer tasks.
                extraTask.setType(1);
                mListNewerTask.add(extraTask);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setNewerTask();
    }

    /**
     * Sets stat 1 when local progress meets the target. Task 0 compares the news counter from
     * TaskUserData with the target, counting 0 when there is no record, and stores it as the
     * finish step: 3 against a target of 5 gives step 3 and no stat change. Task 2 counts as met
     * once the user has an inviter. Task 1 and any other index get no local status.
     */
    private void handleNewerTaskStat(ExtraTask extraTask, int i) {
        switch (i) {
            case 0:
            {
                int newscount = 0;
                TaskUser taskUser = TaskUserData.getInstance().getUser("TaskUser");
                if(taskUser != null) {
                    newscount = taskUser.getNewscount();
                }

                if(newscount >= extraTask.getTarget()) {
                    extraTask.setStat(1);
                }
                extraTask.setFinishStep(newscount);
                break;
            }
            case 1:
                break;
            case 2:
                if(LLWData.getInstance().getInviter()>0) {
                    extraTask.setStat(1);
                }
                break;
        }
    }

    /**
     * The manager refuses vertical scrolling, so the list never scrolls itself and scrolling is
     * left to the containing layout.
     */
    private void setNewerTask() {
        mRecycleViewNewerTask= root.findViewById(R.id.recyclenewertask);
        mAdapternewertask = new TaskAdapter(mListNewerTask);
        LinearLayoutManager layoutManager = new LinearLayoutManager(LLWApp.getCurActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecycleViewNewerTask.setLayoutManager(layoutManager);
        mRecycleViewNewerTask.setAdapter(mAdapternewertask);
    }


    /**
     * Uses the same positional merge as the newer tasks, except that the title's %d takes the
     * target and local progress comes from handleDailyTaskStat. Stat 2 for claimed indices is
     * applied by updateTaskFinishStat only after the whole list exists, since that method indexes
     * into it.
     */
    private void initDailyTask(String data) {
        mListDailyTask = new ArrayList<>();
        userData.getDailytaskStat();
        String[] tasks = getResources().getStringArray(R.array.daily_task);
        String[] task_desc = getResources().getStringArray(R.array.daily_task_desc);
        String[] task_btn = getResources().getStringArray(R.array.daily_task_btn);
        int[] actions = getResources().getIntArray(R.array.daily_task_action);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);
            for(int i=0; i<jsonArray.length(); i++) {
                String str = jsonArray.getString(i);
                Gson gson = new Gson();
                ExtraTask extraTask = gson.fromJson(str, ExtraTask.class);
                extraTask.setBtnText(task_btn[i]);
                String reward = extraTask.getTarget()>0 ? String.format(task_desc[i], extraTask.getTarget(), extraTask.getAward()) : String.format(task_desc[i], extraTask.getAward());
                extraTask.setDesc(reward);
                if(tasks[i].contains("%d")) {
                    extraTask.setTitle(String.format(tasks[i], extraTask.getTarget()));
                } else {
                    extraTask.setTitle(tasks[i]);
                }
                // Type 2 tags the row as a daily task, matching the daily branch of the task
                // reply.
                extraTask.setType(2);
                extraTask.setId(i);
                handleDailyTaskStat(extraTask,i);
                extraTask.setActionType(actions[i]);
                mListDailyTask.add(extraTask);
            }

            updateTaskFinishStat();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setDailyTask();
    }

    /**
     * Works out local progress for daily task i, setting finishStep and, once the target is met,
     * stat 1. Indices 0, 1 and 3 to 5 have no local rule. Counters come from the TaskUser record
     * and count as 0 when it is missing. UserData is read through LLWData rather than the field,
     * which shadows it here.
     */
    private void handleDailyTaskStat(ExtraTask extraTask, int i) {
        TaskUser taskUser = TaskUserData.getInstance().getUser("TaskUser");
        UserData userData = LLWData.getInstance().getUserData();

        int count = 0;

        switch (i) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                // Task 2 takes drawMaxNum minus drawNum and checks it against a fixed 100 rather
                // than the target: a max of 150 and a drawNum of 40 give 110, so stat is 1.
                int canlottery = userData.getDrawMaxNum()-userData.getDrawNum();
                if(canlottery>=100) {
                    extraTask.setStat(1);
                }
                extraTask.setFinishStep(canlottery);
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                count = 0;
                if(taskUser!=null) {
                    count = taskUser.getNewscount();
                }
                if(count >= extraTask.getTarget()) {
                    extraTask.setStat(1);
                }
                extraTask.setFinishStep(count);
                break;
            case 7:
                count = 0;
                if(taskUser!=null) {
                    count = taskUser.getVideocount();
                }
                if(count >= extraTask.getTarget()) {
                    extraTask.setStat(1);
                }
                extraTask.setFinishStep(count);
                break;
            case 8:
                count = 0;
                if(taskUser!=null) {
                    // The maths is integer and runs left to right: 7 news counts give 7*30 = 210,
                    // then 210/60 = 3, so every two counts make one step.
                    count = taskUser.getNewscount() * 30/60;
                }
                if(count >= extraTask.getTarget()) {
                    extraTask.setStat(1);
                }
                extraTask.setFinishStep(count);
                break;
            case 9:
                count = 0;
                if(taskUser!=null) {
                    // Task 9 uses the same derived count as task 8, checked against its own
                    // target.
                    count = taskUser.getNewscount() * 30/60;
                }
                if(count >= extraTask.getTarget()) {
                    extraTask.setStat(1);
                }
                extraTask.setFinishStep(count);
                break;
            case 10:
                count = 0;
                if(taskUser!=null) {
                    count = taskUser.getNovelcount();
                }
                if(count >= extraTask.getTarget()) {
                    extraTask.setStat(1);
                }
                extraTask.setFinishStep(count);
                break;
            case 11:
                count = 0;
                if(taskUser!=null) {
                    count = taskUser.getGamecount();
                }
                if(count >= extraTask.getTarget()) {
                    extraTask.setStat(1);
                }
                extraTask.setFinishStep(count);
                break;
            case 12:

                // Task 12 uses the CPA count that onCpaTaskAttr stores.
                if(userData.getCpaTaskCount() >= extraTask.getTarget()) {
                    extraTask.setStat(1);
                }
                extraTask.setFinishStep(userData.getCpaTaskCount());
                break;
        }
    }

    /**
     * Starts collapsed, to match the expanded field's starting value. Nested scrolling is off and
     * the manager refuses vertical scrolling, so scrolling belongs to the containing layout.
     */
    private void setDailyTask() {
        mRecycleViewDailyTask= root.findViewById(R.id.recycledailytask);
        mAdapterdailytask = new TaskAdapter(mListDailyTask);
        mAdapterdailytask.setExpand(false);
        LinearLayoutManager manager = new LinearLayoutManager(LLWApp.getCurActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setSmoothScrollbarEnabled(true);
        mRecycleViewDailyTask.setHasFixedSize(true);
        mRecycleViewDailyTask.setNestedScrollingEnabled(false);
        mRecycleViewDailyTask.setLayoutManager(manager);
        mRecycleViewDailyTask.setAdapter(mAdapterdailytask);
    }


    /**
     * Uses the same positional merge again, except that the title's %d takes the award rather than
     * the target.
     */
    private void initAdvanceTask(String data) {
        mListAdvanceTask = new ArrayList<>();
        String[] tasks = getResources().getStringArray(R.array.advance_task);
        String[] task_desc = getResources().getStringArray(R.array.advance_task_desc);
        String[] task_btn = getResources().getStringArray(R.array.advance_task_btn);
        int[] actions = getResources().getIntArray(R.array.advance_task_action);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);
            for(int i=0; i<jsonArray.length(); i++) {
                String str = jsonArray.getString(i);
                Gson gson = new Gson();
                ExtraTask extraTask = gson.fromJson(str, ExtraTask.class);
                extraTask.setBtnText(task_btn[i]);
                String reward = extraTask.getTarget()>0 ? String.format(task_desc[i], extraTask.getTarget(), extraTask.getAward()) : String.format(task_desc[i], extraTask.getAward());
                extraTask.setDesc(reward);
                if(tasks[i].contains("%d")) {
                    extraTask.setTitle(String.format(tasks[i], extraTask.getAward()));
                } else {
                    extraTask.setTitle(tasks[i]);
                }
                // The type parsed from the server is copied into awardType before type is
                // overwritten with 3, the advanced-section tag; swapping these two lines would
                // store 3 as the award type.
                extraTask.setAwardType(extraTask.getType());
                extraTask.setId(i);
                extraTask.setType(3);
                extraTask.setActionType(actions[i]);
                mListAdvanceTask.add(extraTask);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setAdvanceTask();
    }

    /**
     * A vertical list that does not scroll itself, as for the newer tasks.
     */
    private void setAdvanceTask() {
        mRecycleViewAdvanceTask= root.findViewById(R.id.recycleadvancetask);
        mAdapteradvancetask = new TaskAdapter(mListAdvanceTask);
        LinearLayoutManager layoutManager = new LinearLayoutManager(LLWApp.getCurActivity(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecycleViewAdvanceTask.setLayoutManager(layoutManager);
        mRecycleViewAdvanceTask.setAdapter(mAdapteradvancetask);
    }
}
