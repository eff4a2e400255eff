package com.brivonex.newsandgame.ui.news.hot;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.brivonex.newsandgame.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The hot words of feed items, each once, in the order they first came: rows of the hot list
 * (rank and word, in the dark or light look at the given text size), and a random pick for search
 * hints. getRandomHotKey may be called from any thread.
 */
public class HotAdapter extends BaseAdapter {
    private static final int TOP_RANKS = 3;
    private static final int HOT_RANK_COLOR = 0xFFE53935;

    private final Context mContext;
    private final boolean isDark;
    private final int textSize;
    private final List<String> hotKeys = new ArrayList<>();
    private final Random random = new Random();

    public HotAdapter(Context context, boolean isDark, int textSize) {
        mContext = context;
        this.isDark = isDark;
        this.textSize = textSize;
    }

    /** Adds the items' hot words not listed yet; the same list may be given again as it grows. */
    public void addHotData(List<IBasicCPUData> list) {
        synchronized (hotKeys) {
            for (IBasicCPUData data : list) {
                String word = data.getHotWord();
                if (!TextUtils.isEmpty(word) && !hotKeys.contains(word)) {
                    hotKeys.add(word);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** One of the hot words at random, or "" while there are none. */
    public String getRandomHotKey() {
        synchronized (hotKeys) {
            return hotKeys.isEmpty() ? "" : hotKeys.get(random.nextInt(hotKeys.size()));
        }
    }

    @Override
    public int getCount() {
        synchronized (hotKeys) {
            return hotKeys.size();
        }
    }

    @Override
    public String getItem(int position) {
        synchronized (hotKeys) {
            return hotKeys.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext == null ? parent.getContext() : mContext)
                    .inflate(R.layout.hot_item, parent, false);
        }
        TextView rank = row.findViewById(R.id.hot_rank);
        TextView word = row.findViewById(R.id.hot_word);
        rank.setText(String.valueOf(position + 1));
        rank.setTextColor(position < TOP_RANKS ? HOT_RANK_COLOR
                : ContextCompat.getColor(row.getContext(), R.color.royalblue));
        word.setText(getItem(position));
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        word.setTextColor(isDark ? 0xFFEEEEEE : 0xFF222222);
        row.setBackgroundColor(isDark ? 0xFF1E1E1E : 0xFFFFFFFF);
        return row;
    }
}
