/*
 * Runs a keyword search in the feed for the word handed over by HotActivity and lists the results.
 * onCreate reads the extras, sets up the list and sends one request. onAdLoaded appends to
 * results, which ResultAdapter and the click handler both index by position. Opening an item first
 * posts a coin event with a key built from that item, then starts NewsDetailActivity with the same
 * key, so the detail screen and the coin event refer to one item.
 */
package com.brivonex.newsandgame.ui.news.hot;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.GoldAddEvent;
import com.brivonex.newsandgame.config.BuildConfig;
import com.brivonex.newsandgame.data.EnumDefine;
import com.brivonex.newsandgame.ui.news.NewsDetailActivity;
import com.brivonex.newsandgame.ui.news.cpu.OnePicViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results for the "hotWord" extra: the feed items about it, in rows like the news list's.
 * A tapped item opens in NewsDetailActivity as one from a news tab does, so reading it earns the
 * same coins. Extras "isdark" and "textSize" set the look.
 */
public class RecommendChannelActivity extends AppCompatActivity implements NativeCPUManager.CPUAdListener {
    private static final String TAG = "newslog";
    /** The channel the hot words come from (HotActivity, NewsFragment). */
    private static final int SEARCH_CHANNEL = 1090;
    private static final int RESULT_PAGE_SIZE = 20;

    /**
     * Every item received, in arrival order; the adapter and the click handler both read it by
     * position, and it is only ever appended to.
     */
    private final List<IBasicCPUData> results = new ArrayList<>();
    private ResultAdapter adapter;
    private TextView tips;
    private String hotWord;
    private boolean isDark;
    private int textSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_channel);
        hotWord = getIntent().getStringExtra("hotWord");
        isDark = getIntent().getBooleanExtra("isdark", false);
        textSize = getIntent().getIntExtra("textSize", 18);
        // The title bar shows the searched word.
        setTitle(hotWord);

        ListView list = findViewById(R.id.recommend_list);
        tips = findViewById(R.id.recommend_tips);
        list.setBackgroundColor(isDark ? 0xFF1E1E1E : Color.WHITE);
        adapter = new ResultAdapter();
        list.setAdapter(adapter);
        list.setEmptyView(tips);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header rows are added to the list, so the click position indexes results
                // directly.
                openDetail(results.get(position));
            }
        });

        NativeCPUManager cpuManager = new NativeCPUManager(this, BuildConfig.BD_APP_SID, this);
        cpuManager.setLpDarkMode(isDark);
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setCustomUserId(HotActivity.outerId());
        // The hot word is sent as the request's keywords.
        builder.setKeyWords(hotWord);
        cpuManager.setRequestParameter(builder.build());
        cpuManager.setPageSize(RESULT_PAGE_SIZE);
        cpuManager.loadAd(1, SEARCH_CHANNEL, true);
    }

    /** As TabFragment opens an item: the coin key is the update time joined with the author. */
    private void openDetail(IBasicCPUData data) {
        // Plain concatenation: update time "08:30" and author "Daily" give the key "08:30Daily".
        // Two items with the same pair share a key.
        String key = data.getUpdateTime() + data.getAuthor();
        GoldAddEvent event = new GoldAddEvent(EnumDefine.GoldAddType.SaveGoldId.getId());
        event.setKey(key);
        // Posted before the detail screen starts, so subscribers get the key first.
        EventBus.getDefault().post(event);
        Intent intent = new Intent(this, NewsDetailActivity.class);
        intent.putExtra("contenturl", data.getContentClickUrl());
        intent.putExtra("key", key);
        intent.putExtra("title", data.getTitle());
        intent.putExtra("desc", data.getDesc());
        // The picture extra is left out when the item has no pictures.
        if (data.getImageUrls().size() > 0) {
            intent.putExtra("img", data.getImageUrls().get(0));
        }
        startActivity(intent);
    }

    @Override
    public void onAdLoaded(List<IBasicCPUData> list) {
        // Pages are appended, so results only grow; the adapter is notified so the list redraws.
        results.addAll(list);
        adapter.notifyDataSetChanged();
        // The no-results message, which names the word, is set only when nothing at all has
        // arrived.
        if (results.isEmpty()) {
            tips.setText("没有找到与“" + hotWord + "”相关的内容");
        }
    }

    @Override
    public void onAdError(String message, int code) {
        Log.w(TAG, "search error " + code + ": " + message);
        // The empty view carries the failure text; any items already shown stay listed.
        tips.setText("加载失败，请稍后重试");
    }

    /**
     * Binds results with the same one-picture row layout the news list uses.
     */
    private class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public IBasicCPUData getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            OnePicViewHolder holder;
            if (rowView == null) {
                rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cpu_item_onepic, parent, false);
                holder = new OnePicViewHolder(rowView);
                // The holder is kept in the row's tag, so recycled rows skip the findViewById
                // calls.
                rowView.setTag(holder);
            } else {
                holder = (OnePicViewHolder) rowView.getTag();
            }
            holder.initWidgetWithData(getItem(position), position);
            // Set after the data on every bind, recycled rows included, so the dark or light
            // colours and the text size always apply.
            holder.setAttribute(isDark ? 0xFF1E1E1E : Color.WHITE, textSize);
            // Reports an impression each time the row is bound, including when a row scrolls back
            // into view.
            getItem(position).onImpression(rowView);
            return rowView;
        }
    }
}
