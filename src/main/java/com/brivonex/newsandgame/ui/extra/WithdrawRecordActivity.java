/*
 * Shows the withdrawal history. onCreate registers with EventBus and sends the record request, and
 * the reply comes back as a WithdrawRspEvent whose JSON becomes CashOrder rows. setData builds a
 * fresh adapter and layout manager for each reply. Replies are received only while the screen is
 * between onStart and onStop.
 */
package com.brivonex.newsandgame.ui.extra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.GeneratedMessageV3;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.CashOrder;
import com.brivonex.newsandgame.bean.WithdrawRspEvent;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.utils.Utils;
import com.llwan.message.Common;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists past withdrawals, requested in onCreate and again when the screen is started after a stop,
 * since a reply that came while it was stopped was missed.
 */
public class WithdrawRecordActivity extends AppCompatActivity {
    private RecyclerView mRecycleRecord;

    private RecordRecycleViewAdapter mAdapter;
    private List<CashOrder> mListRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra_withdraw_record);
        getSupportActionBar().hide();
        initUI();
        EventBus.getDefault().register(this);
        SendMsg.getInstance().cashRecord(1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard is false on the first start, because onCreate has already registered and sent
        // the request. It is true after onStop, so the request is repeated only then.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            SendMsg.getInstance().cashRecord(1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(WithdrawRspEvent event) {
        GeneratedMessageV3 rsp = event.getParam();
        // Other WithdrawRspEvent payloads, such as the cash result, are ignored here.
        if (rsp instanceof Common.CashRecordRsp_100003) {
            String data = ((Common.CashRecordRsp_100003) rsp).getData();
            setData(data);
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    private void initUI() {
        mRecycleRecord = findViewById(R.id.recycle_record);
    }

    /**
     * A null string leaves mListRecord as it was, so the previous list stays on screen. The list
     * falls back to empty only when nothing has been parsed yet or the JSON parses to null.
     */
    private void setData(String strData) {
        if (strData != null) {
            Gson gson = new Gson();
            mListRecord = gson.fromJson(strData, new TypeToken<ArrayList<CashOrder>>() {
            }.getType());
        }
        if (mListRecord == null)
            mListRecord = new ArrayList<>();

        mAdapter = new RecordRecycleViewAdapter(mListRecord);

        // Vertical scrolling is turned off in the layout manager, so the list itself does not
        // scroll.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecycleRecord.setLayoutManager(layoutManager);
        mRecycleRecord.setAdapter(mAdapter);
    }

    class RecordRecycleViewAdapter extends RecyclerView.Adapter<RecordHolder>
    {
        private List<CashOrder> mList;

        RecordRecycleViewAdapter(List list){
            this.mList = list;
        }
        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.extra_withdraw_record_item, parent, false);
            return new RecordHolder(view);
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int position) {
            CashOrder cash = mList.get(position);
            // The order time's numeric value is passed to stampToDate as a decimal string.
            String date =Utils.getInstance().stampToDate(cash.getTime().getTime()+"");
            holder.time.setText(date);
            // Money is in fen and costs 100 coins per fen, so 30 shows as 微信红包0.30元, -3000金币 and
            // ￥0.30元.
            holder.cashdesc.setText(String.format("微信红包%.2f元",cash.getMoney().intValue()/100.0));
            holder.coindesc.setText(String.format("-%d金币",cash.getMoney().intValue()*100));
            holder.success_redbag.setText(String.format("￥%.2f元",cash.getMoney().intValue()/100.0));

        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    class RecordHolder extends RecyclerView.ViewHolder
    {
        TextView time;
        TextView cashdesc;
        TextView coindesc;
        TextView success_redbag;

        public RecordHolder(View itemView) {
            super(itemView);

            time=itemView.findViewById(R.id.time);
            cashdesc=itemView.findViewById(R.id.cashdesc);
            coindesc=itemView.findViewById(R.id.coindesc);
            success_redbag=itemView.findViewById(R.id.success_redbag);
        }
    }
}
