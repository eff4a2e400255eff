// Stand-in for the Bloom novel SDK's NovelFragment, which no registry serves: a reading page that
// turns its pages on a tap (back turns one back) and, once a page has been read for READ_MILLIS,
// reports a reward to its RewardListener.
package com.mob.novelsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class NovelFragment extends Fragment {
    /** Told of each reward the reading earns. */
    public interface RewardListener {
        void onReward(String scene, float rewardNum);
    }

    public static final long READ_MILLIS = 30000;
    public static final float PAGE_REWARD = 10f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reward = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onReward("read", PAGE_REWARD);
            }
        }
    };
    private RewardListener listener;
    private TextView pageView;
    private int page;

    public static NovelFragment newInstance() {
        return new NovelFragment();
    }

    public void setRewardListener(RewardListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = new TextView(inflater.getContext());
        pageView.setTextSize(18);
        pageView.setPadding(32, 32, 32, 32);
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(page + 1);
            }
        });
        showPage(0);
        return pageView;
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(reward);
    }

    @Override
    public void onResume() {
        super.onResume();
        showPage(page);
    }

    /** Back turns one page back; it is not taken on the first page. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && page > 0) {
            showPage(page - 1);
            return true;
        }
        return false;
    }

    private void showPage(int index) {
        page = index;
        pageView.setText("第" + (page + 1) + "页\n\n点击翻页");
        handler.removeCallbacks(reward);
        handler.postDelayed(reward, READ_MILLIS);
    }
}
