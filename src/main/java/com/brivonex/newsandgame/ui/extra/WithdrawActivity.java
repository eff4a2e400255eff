/*
 * Shows the player's coin balance and a grid of withdrawal options, and sends a withdrawal request
 * for the selected option. onCreate registers with EventBus and asks for the CASH attribute. The
 * reply arrives in onMessage(UserAttrEvent), and initView parses its JSON into cashlist, which
 * CashRecycleViewAdapter displays. selectedPos is shared state: the adapter's click listener
 * changes it and rebinds every row, binding the selected row fills the required-coins and
 * condition views, and onCashClick withdraws that option. The withdrawal result comes back as a
 * WithdrawRspEvent and is shown as a toast.
 */
package com.brivonex.newsandgame.ui.extra;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.GeneratedMessageV3;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.QbCashInfo;
import com.brivonex.newsandgame.bean.UserAttrEvent;
import com.brivonex.newsandgame.bean.UserData;
import com.brivonex.newsandgame.bean.WithdrawRspEvent;
import com.brivonex.newsandgame.config.FinalType;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.SendMsg;
import com.llwan.message.Common;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawActivity extends AppCompatActivity {
    private RecyclerView recycleCash;
    private TextView checkedCash;
    private TextView condition;
    private UserData userData;
    private FrameLayout flCondition;
    private CashRecycleViewAdapter cashAdapter;
    private ArrayList<QbCashInfo> cashlist;
    /**
     * Index into cashlist of the chosen option. It starts at the first option and is not reset
     * when the list is reloaded.
     */
    private int selectedPos = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra_withdraw);
        getSupportActionBar().hide();
        // Read once here; the balance label and every coin check on this screen use this object.
        userData = LLWData.getInstance().getUserData();
        initUI();
        // Registered before the request is sent, so the reply can reach onMessage.
        EventBus.getDefault().register(this);
        SendMsg.getInstance().getAttr(FinalType.CASH);
    }

    @SuppressLint("SetTextI18n")
    private void initUI() {
        TextView topCount = findViewById(R.id.top_count);
        TextView topCash = findViewById(R.id.top_cash);
        checkedCash = findViewById(R.id.checkedCash);
        condition = findViewById(R.id.condition);
        flCondition = findViewById(R.id.flCondition);

        topCount.setText(String.format("%d", userData.getCoin()));
        // 10000 coins make one yuan, so 25000 coins show as 约2.50元.
        topCash.setText(String.format("约%.2f元", (double) userData.getCoin() / 10000));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate has already registered before the first onStart, and EventBus throws if the
        // same subscriber registers twice. So only a return after onStop registers here, and the
        // CASH request is not sent again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onCreate and onStart. No replies reach this screen
        // while it is stopped.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onMessage(UserAttrEvent event) {
        Common.UserAttributeRsp_100005 rsp = event.getParam();
        Log.d("appdev", "useratt" + rsp);
        String att = rsp.getAtt();
        String data = rsp.getData();
        rsp.getMsg();
        // Only the CASH attribute, the one requested in onCreate, rebuilds the options.
        if (FinalType.CASH.equals(att)) {
            initView(data);
        }

    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onMessage(WithdrawRspEvent event) {
        GeneratedMessageV3 rsp = event.getParam();
        // WithdrawRspEvent also carries other reply types, such as the record list; only the cash
        // reply is handled here.
        if (rsp instanceof Common.UserCashRsp_100008) {
            onCashRsp((Common.UserCashRsp_100008) rsp);
        }
    }

    private void onCashRsp(Common.UserCashRsp_100008 rsp) {
        int ret = rsp.getRet();
        // A ret of 1 means success; any other code is shown, so ret 3 gives 提现失败,errcode3.
        if (ret != 1)
            Toast.makeText(this, String.format("提现失败,errcode%d", ret), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, "提现成功", Toast.LENGTH_SHORT).show();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onRecordClick(View view) {
        startActivity(new Intent(this, WithdrawRecordActivity.class));
    }

    /**
     * Option values are in fen and cost 100 coins per fen. A 30 option (0.3元) needs 3000 coins.
     * Until the options are there, there is nothing to withdraw.
     */
    public void onCashClick(View view) {
        if (cashlist == null || cashlist.isEmpty())
            return;
        QbCashInfo qbcash = cashlist.get(selectedPos);
        // With 25000 coins, a 200 option needs 20000 and is sent, while a 300 option needs 30000
        // and shows the shortage toast.
        if (userData.getCoin() < qbcash.getValue() * 100)
            Toast.makeText(this, "金币不足", Toast.LENGTH_SHORT).show();
        else
            SendMsg.getInstance().userCash("imei", "name", selectedPos, 1);
    }

    /**
     * Parses the JSON array of options and replaces the grid's adapter. A null string or a null
     * parse result gives an empty grid rather than a null list.
     */
    private void initView(String strcash) {
        cashlist = null;
        if (strcash != null) {
            Gson gson = new Gson();
            cashlist = gson.fromJson(strcash, new TypeToken<ArrayList<QbCashInfo>>() {
            }.getType());
        }
        if (cashlist == null)
            cashlist = new ArrayList<>();

        recycleCash=findViewById(R.id.recycle_cash);

        // Three columns with vertical scrolling turned off, so the grid never scrolls by itself.
        GridLayoutManager layoutManager = new GridLayoutManager(LLWApp.getCurActivity(), 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        cashAdapter= new CashRecycleViewAdapter(cashlist);
        recycleCash.setLayoutManager(layoutManager);
        recycleCash.setAdapter(cashAdapter);

    }

    /**
     * Binds each option's amount and flags to a cell. Binding the selected cell also writes the
     * activity's required-coin and condition views, so those views change only when that cell is
     * bound.
     */
    class CashRecycleViewAdapter extends RecyclerView.Adapter<CashHolder> {
        private List<QbCashInfo> mList;

        CashRecycleViewAdapter(List list) {
            this.mList = list;
        }

        @Override
        public CashHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.extra_withdraw_item, parent, false);
            return new CashHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(CashHolder holder, final int position) {
            QbCashInfo cash = mList.get(position);

            if (position == selectedPos) {
                holder.imgChecked.setVisibility(View.VISIBLE);
                checkedCash.setText(String.format("%d", cash.getValue() * 100));
                // The condition panel is hidden when coins fall short. Otherwise its text comes
                // from the first flag that is set: newer-login, then next-day, else the clock-day
                // and reading-minute targets.
                if (userData.getCoin() < cash.getValue() * 100) {
                    flCondition.setVisibility(View.GONE);
                } else {
                    flCondition.setVisibility(View.VISIBLE);
                    if (cash.getNewerLogin() > 0) {
                        condition.setText("0.3元新手期间天天可领，快速到账");
                    } else if (cash.getNextDay() > 0) {
                        condition.setText("明日可提现");
                    }  else {
                        condition.setText(String.format("连续打卡%d天，阅读文章%d分钟", cash.getClockDays(),cash.getNewsMinutes()));
                    }

                }
            } else {
                holder.imgChecked.setVisibility(View.GONE);
            }
            // Values are in fen. Under 100, one decimal of yuan is shown (30 gives 0.3元);
            // otherwise whole yuan by integer division (200 gives 2元).
            if (cash.getValue() < 100) {
                holder.num.setText(String.format("%.1f元", (double) cash.getValue() / 100));
            } else {
                holder.num.setText(String.format("%d元", cash.getValue()/100));
            }
            // Holders are recycled, so desc and tag are cleared before the flags set them.
            holder.desc.setText("");
            holder.tag.setVisibility(View.GONE);
            if (cash.getNextDay() > 0) {
                holder.desc.setText("明日可提现");
                holder.tag.setVisibility(View.VISIBLE);
                Glide.with(WithdrawActivity.this).load(R.mipmap.tagrightaway).into(holder.tag);
            }

            // Checked after the next-day flag, so when an option has both flags, the new-user text
            // and tag image are the ones shown.
            if (cash.getNewerLogin() > 0) {
                holder.desc.setText("新用户专享");
                holder.tag.setVisibility(View.VISIBLE);
                Glide.with(WithdrawActivity.this).load(R.mipmap.tagdaily).into(holder.tag);
            }
            // The listener is set on each bind and captures that bind's position. A new selection
            // rebinds every row, which moves the check mark and lets the selected row refresh the
            // shared views.
            holder.bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the cell that is already selected does nothing.
                    if (selectedPos == position) return;
                    selectedPos = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    class CashHolder extends RecyclerView.ViewHolder {
        TextView num;
        TextView desc;
        ImageView imgChecked;
        ImageView tag;
        ImageView bg;

        public CashHolder(View itemView) {
            super(itemView);

            num = itemView.findViewById(R.id.num);
            desc = itemView.findViewById(R.id.desc);
            imgChecked = itemView.findViewById(R.id.imgChecked);
            tag = itemView.findViewById(R.id.tag);
            bg = itemView.findViewById(R.id.bg);
        }
    }

}
