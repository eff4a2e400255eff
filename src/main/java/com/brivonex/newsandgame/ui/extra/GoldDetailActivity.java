/*
 * Shows today's coin total and a list of past coin rewards. onCreate looks up the views and fills
 * in today's total from cached user data, then requests the coin history attribute. The reply
 * comes as a UserAttrEvent on the main thread, is parsed into CoinHistory beans, and is bound
 * through the inner adapter. The inner adapter uses typeName to turn each entry's type into a
 * label. The subscription is made in onResume, guarded against registering twice, and removed in
 * onDestroy.
 */
package com.brivonex.newsandgame.ui.extra;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.CoinHistory;
import com.brivonex.newsandgame.bean.UserAttrEvent;
import com.brivonex.newsandgame.bean.UserData;
import com.brivonex.newsandgame.config.FinalType;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.utils.Utils;
import com.llwan.message.Common;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class GoldDetailActivity extends AppCompatActivity {
    private ScrollView mScrollView;
    private RecyclerView mRecycleView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Replaced on each attribute event and handed to a new adapter by setData.
     */
    private List<CoinHistory> mList;
    private DescRecycleViewAdapter mAdapter;

    private TextView mCoinToday;
    // indexed by CoinHistory type - 1
    private String[] typeName = {
            "新闻红包",
            "视频红包",
            "小说红包",
            "新手福利签到",
            "新手任务",
            "每日任务",
            "进阶任务",
            "七日签到",
            "转盘抽奖",
            "转盘抽奖翻倍",
            "转盘抽奖额外奖励",
            "打卡抽奖",
            "打卡奖励",
            "好友收益",
            "好友签到红包",
            "好友拼手气红包",
            "游戏下载红包",
            "福利视频",
            "任务赚钱",
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_desc);
        getSupportActionBar().hide();

        initUI();
        SendMsg.getInstance().getAttr(FinalType.COINHISTORY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserAttrEvent uaEvt) {
        Common.UserAttributeRsp_100005 userAttr = uaEvt.getParam();
        mList = new ArrayList<>();
        // Other attribute replies on the shared event are skipped.
        if (userAttr.getAtt().equals(FinalType.COINHISTORY)) {
            try {
                JSONArray array = new JSONArray(userAttr.getData());
                for (int i = 0; i < array.length(); i++) {
                    String row = array.getString(i);
                    CoinHistory coinHistory = new Gson().fromJson(row, CoinHistory.class);
                    mList.add(coinHistory);
                }
                // Runs only after the whole array parses. On a parse error, the list already on
                // screen stays.
                setData();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void initUI() {
        mScrollView = findViewById(R.id.scrollcontent);
        mRecycleView = findViewById(R.id.recycledetail);
        mCoinToday = findViewById(R.id.cointoday);
        UserData user = LLWData.getInstance().getUserData();
        if (user != null) {
            // With no cached user data, the label keeps its layout text.
            mCoinToday.setText(String.format("%d金币", user.getCoinToday()));
        }

    }


    private void setData() {

        // With vertical scrolling turned off, the list does not scroll on its own, and scrolling
        // is left to the enclosing layout.
        mLinearLayoutManager =  new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mAdapter = new DescRecycleViewAdapter(mList);
        mRecycleView.setLayoutManager(mLinearLayoutManager);
        mRecycleView.setAdapter(mAdapter);
        Log.d("ricardo", "height " + mRecycleView.getHeight());
        mRecycleView.setFocusable(false);
    }



    public void onBackClick(View view) {
        onBackPressed();
    }

    class DescRecycleViewAdapter extends RecyclerView.Adapter<DescHolder> {

        private List<CoinHistory> mList;

        /**
         * The list is taken by reference, not copied.
         */
        DescRecycleViewAdapter(List list) {
            this.mList = list;
        }
        @Override
        public DescHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.gold_desc_item, parent, false);
            return new DescHolder(itemLayout);
        }

        @Override
        public void onBindViewHolder(DescHolder holder, int position) {
            CoinHistory history = mList.get(position);
            // Type 1 maps to the first label and type 19 to the last of the 19 entries. The same
            // label fills both desc and detail.
            holder.desc.setText(typeName[history.getType()-1]);
            holder.addGold.setText(String.format("+%d金币", history.getValue()));
            holder.detail.setText(typeName[history.getType()-1]);
            // The time value is multiplied by 1000L to make milliseconds, so 1000 becomes
            // "1000000" before it is formatted. The long factor makes the multiplication happen in
            // long arithmetic.
            String time = Utils.getInstance().stampToDate(history.getTime()*1000L + "");
            holder.time.setText(time);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * Caches the four text views of one row so binding does not look them up again.
     */
    class DescHolder extends RecyclerView.ViewHolder {
        TextView desc;
        TextView addGold;
        TextView detail;
        TextView time;
        public DescHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.desc);
            addGold = itemView.findViewById(R.id.addgold);
            detail = itemView.findViewById(R.id.detail);
            time = itemView.findViewById(R.id.addtime);
        }
    }

}
