package com.brivonex.newsandgame.ui.news.cpu;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.brivonex.newsandgame.R;

import java.util.List;

/**
 * A news row: the title and a line with the author and update time, which every row layout has;
 * subclasses add the pictures of their layout.
 */
public abstract class AbstractViewHolder {
    private static final int DARK_TEXT = 0xFF222222;
    private static final int LIGHT_TEXT = 0xFFEEEEEE;
    private static final int META_TEXT = 0xFF999999;

    protected final View root;
    private final TextView title;
    private final TextView author;
    private final TextView time;

    public AbstractViewHolder(View root) {
        this.root = root;
        title = root.findViewById(R.id.tv_title);
        author = root.findViewById(R.id.tv_author);
        time = root.findViewById(R.id.tv_time);
    }

    public void initWidgetWithData(IBasicCPUData data, int position) {
        title.setText(data.getTitle());
        author.setText(data.getAuthor());
        time.setText(data.getUpdateTime());
    }

    /** Row background and title size (sp); the title turns light on a dark background. */
    public void setAttribute(int bg, int textSize) {
        root.setBackgroundColor(bg);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        title.setTextColor(isDark(bg) ? LIGHT_TEXT : DARK_TEXT);
        author.setTextColor(META_TEXT);
        time.setTextColor(META_TEXT);
    }

    private static boolean isDark(int color) {
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
    }

    /** The small pictures when there are at least {@code count}, else the large ones. */
    protected static List<String> pictures(IBasicCPUData data, int count) {
        List<String> small = data.getSmallImageUrls();
        return small != null && small.size() >= count ? small : data.getImageUrls();
    }
}
