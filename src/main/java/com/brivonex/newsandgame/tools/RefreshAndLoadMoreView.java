package com.brivonex.newsandgame.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivonex.newsandgame.R;

/**
 * A list with pull-to-refresh (a pull at the top) and load-more (reaching the footer at the end).
 * Each load is reported to the LoadAndRefreshListener; the owner calls onLoadFinish when its data
 * has arrived, which shows the new rows and ends the spinner or footer.
 */
public class RefreshAndLoadMoreView extends SwipeRefreshLayout {

    public interface LoadAndRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final ListView listView;
    private final TextView footer;
    private LoadAndRefreshListener listener;
    private boolean loadingMore;
    /**
     * The row count at which load-more last started, so a list the footer stays visible in (a
     * short list, or a load that brought nothing) does not ask again on every layout; a scroll by
     * the user clears it.
     */
    private int loadMoreAtCount = -1;

    public RefreshAndLoadMoreView(Context context) {
        this(context, null);
    }

    public RefreshAndLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(ContextCompat.getColor(context, R.color.royalblue));

        listView = new ListView(context);
        footer = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        footer.setPadding(0, padding, 0, padding);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.GRAY);
        footer.setText("上滑加载更多");
        // Not selectable, so a tap on it never reaches the owner's item listener.
        listView.addFooterView(footer, null, false);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMoreAtCount = -1;
                if (listener != null) {
                    listener.onRefresh();
                } else {
                    setRefreshing(false);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    loadMoreAtCount = -1;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The footer is the last row: load-more starts once it shows.
                if (listener == null || loadingMore || isRefreshing() || listView.getAdapter() == null
                        || totalItemCount == loadMoreAtCount
                        || firstVisibleItem + visibleItemCount < totalItemCount) {
                    return;
                }
                loadMoreAtCount = totalItemCount;
                loadingMore = true;
                footer.setText("正在加载...");
                listener.onLoadMore();
            }
        });
    }

    public void setLoadAndRefreshListener(LoadAndRefreshListener listener) {
        this.listener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    /** Ends the refresh or load-more under way and shows the rows the owner's adapter now has. */
    public void onLoadFinish() {
        loadingMore = false;
        setRefreshing(false);
        footer.setText("上滑加载更多");
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
