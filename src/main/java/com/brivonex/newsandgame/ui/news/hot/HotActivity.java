/*
 * Builds the hot-word list screen. onCreate wires a ListView to a HotAdapter and starts one feed
 * request, and the SDK's callbacks either fill the adapter or put a message in the empty view. A
 * tap passes the chosen word and the look settings on to RecommendChannelActivity. outerId
 * supplies the per-install user id that both this screen and RecommendChannelActivity put on their
 * requests.
 */
package com.brivonex.newsandgame.ui.news.hot;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.config.BuildConfig;
import com.brivonex.newsandgame.tools.SharedPreUtils;

import java.util.List;
import java.util.UUID;

/**
 * The hot list: the hot words of the feed NewsFragment takes its search hints from, ranked in the
 * order they come. A tapped word opens its search results. Extras: "isdark" (dark look) and
 * "textSize" (sp), passed on to the results.
 */
public class HotActivity extends AppCompatActivity implements NativeCPUManager.CPUAdListener {
    private static final String TAG = "newslog";
    /** NewsFragment's hot-word channel and list scene. */
    private static final int HOT_CHANNEL = 1090;
    private static final int HOT_LIST_SCENE = 19;
    private static final int HOT_PAGE_SIZE = 20;

    private HotAdapter hotAdapter;
    private TextView tips;
    private boolean isDark;
    private int textSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot);
        // The defaults are the light look and 18 sp when the caller sets no extras.
        isDark = getIntent().getBooleanExtra("isdark", false);
        textSize = getIntent().getIntExtra("textSize", 18);

        ListView list = findViewById(R.id.hot_list);
        tips = findViewById(R.id.hot_tips);
        list.setBackgroundColor(isDark ? 0xFF1E1E1E : 0xFFFFFFFF);
        hotAdapter = new HotAdapter(this, isDark, textSize);
        list.setAdapter(hotAdapter);
        // tips stands in for the list whenever the adapter has no words, so its text is what shows
        // after an empty or failed load.
        list.setEmptyView(tips);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HotActivity.this, RecommendChannelActivity.class);
                // getItem returns the word itself, which becomes the search keyword on the next
                // screen.
                intent.putExtra("hotWord", hotAdapter.getItem(position));
                intent.putExtra("isdark", isDark);
                intent.putExtra("textSize", textSize);
                startActivity(intent);
            }
        });

        NativeCPUManager cpuManager = new NativeCPUManager(this, BuildConfig.BD_APP_SID, this);
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setCustomUserId(outerId());
        builder.setListScene(HOT_LIST_SCENE);
        cpuManager.setRequestParameter(builder.build());
        cpuManager.setPageSize(HOT_PAGE_SIZE);
        // Loads the first page of the channel; the results arrive through onAdLoaded or onAdError
        // on this activity.
        cpuManager.loadAd(1, HOT_CHANNEL, true);
    }

    /** The user id the news requests share, made once and kept under "outerId". */
    static String outerId() {
        SharedPreUtils cache = SharedPreUtils.getInstance();
        String userId = cache.getString("outerId");
        if (TextUtils.isEmpty(userId)) {
            // A random UUID with its dashes removed is 32 hex digits, and the first 16 of them are
            // kept.
            userId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            // Stored with commit, so later calls find this id instead of making a new one.
            cache.putString("outerId", userId);
        }
        return userId;
    }

    @Override
    public void onAdLoaded(List<IBasicCPUData> list) {
        // The adapter skips empty and already listed words, so a repeated list adds nothing.
        hotAdapter.addHotData(list);
        // The tips text changes only when the response itself is empty; the empty view then shows
        // it while the adapter has no words.
        if (list.isEmpty()) {
            tips.setText("暂无热点");
        }
    }

    @Override
    public void onAdError(String message, int code) {
        Log.w(TAG, "hot list error " + code + ": " + message);
        tips.setText("加载失败，请稍后重试");
    }
}
