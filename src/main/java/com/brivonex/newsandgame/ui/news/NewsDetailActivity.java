/*
 * Shows a news article in a WebView while a background thread fills a reward bar that earns coins
 * for reading. The thread adds 0.3 to the bar every 100 ms unless the shared volatile stop flag is
 * set. startProgress clears that flag and schedules a runnable that sets it again after 7 seconds,
 * and GoldAddEvent messages restart or halt this window. When the bar reaches 100 it resets, and
 * addGold records the article key, updates the daily task count and requests coins. The bar value
 * is restored from GoldUserData on create and saved back on pause.
 */
package com.brivonex.newsandgame.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.GoldAddEvent;
import com.brivonex.newsandgame.bean.GoldUser;
import com.brivonex.newsandgame.bean.TaskUser;
import com.brivonex.newsandgame.data.GoldUserData;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.data.TaskUserData;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.tools.RedbagProgress;
import com.brivonex.newsandgame.ui.extra.GoldDetailActivity;
import com.brivonex.newsandgame.utils.TimeUtil;
import com.brivonex.wechat.WechatSDK;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar newsProgress;

    private RedbagProgress progressBarView;
    private Handler handle;
    private Runnable stopRunnable;

    /**
     * Written by the worker thread and read on the main thread by the redraw handler and onPause,
     * hence volatile; it runs from 0 to just over 100 before being reset.
     */
    private volatile double progress = 0;
    /**
     * True pauses the worker's increments, and it stays set until startProgress runs again.
     */
    private volatile boolean stop = false;

    private String key;
    private String title;
    private String desc;
    private String img;
    String content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);

        getSupportActionBar().hide();

        Intent intent = getIntent();

        content = intent.getStringExtra("contenturl");
        key = intent.getStringExtra("key");

        title = intent.getStringExtra("title");
        desc = intent.getStringExtra("desc");
        img = intent.getStringExtra("img");

        // initUI must run first because it assigns progressBarView, which updateProgress and
        // showProgress both use.
        initUI(content);

        // updateProgress zeroes the bar and starts the worker; showProgress then replaces that
        // zero with the saved value and opens the first 7-second window.
        updateProgress();

        showProgress();
        EventBus.getDefault().register(this);

        WechatSDK.getInstance().init(this);
    }

    public void onShareClick(View view){
        // putOpt skips null values, so a missing intent extra leaves its key out of the share
        // payload instead of failing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("imgurl", img);
            jsonObject.putOpt("title", title);
            jsonObject.putOpt("type", 0);
            jsonObject.putOpt("url", content);
            jsonObject.putOpt("msg", desc);
            jsonObject.putOpt("scene", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WechatSDK.getInstance().doShare(jsonObject.toString());
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stores the current value so that the next article opened resumes from it through
        // showProgress.
        GoldUserData.getInstance().saveNewsProgress(progress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initUI(String url){
        progressBarView = findViewById(R.id.pb);
        newsProgress = findViewById(R.id.newsprogress);
        webView = findViewById(R.id.news);

        webView.loadUrl(url);
        //设置支持js
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);

        //开启加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //设置Web视图
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true keeps the system
                // from handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (newsProgress != null) {
                    newsProgress.setVisibility(View.GONE);
                }
            }
        }
        );

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Shown again on each progress report because onPageFinished hides it when a page
                // completes.
                newsProgress.setVisibility(View.VISIBLE);
                newsProgress.setProgress(newProgress);
            }
        });
    }

    /**
     * 重写返回键：网页可后退时先后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is no earlier page does the
        // activity handle it normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GoldAddEvent event){
        // Type 1 starts or extends the reading window, type 2 stops accrual at once, and other
        // types are ignored.
        switch (event.getType()){
            case 1:{
                startProgress();
            }break;
            case 2:{
                stopProgress();
            }
        }
    }

    private void showProgress(){
        progress = GoldUserData.getInstance().getNewsProgress();
        progressBarView.setProgress(progress);
        startProgress();
        stop = false;
    }

    public void startProgress()
    {
        stop = false;

        if (handle == null)
            handle = new Handler();
        // Removing the pending stop restarts the window, so each call grants a full 7 seconds from
        // now; calls at 0 s and 5 s keep the bar moving until 12 s.
        if (stopRunnable != null)
            handle.removeCallbacks(stopRunnable);

        if(stopRunnable == null) {
            stopRunnable = new Runnable()
            {
                public void run()
                {
                    stop = true;
                }
            };
        }
        // At 0.3 per 100 ms tick, one uninterrupted window adds about 70 ticks, or 21 points.
        handle.postDelayed(stopRunnable, 7000);
    }

    public void stopProgress(){
        stop = true;

        if(stopRunnable != null && handle != null)
            handle.removeCallbacks(stopRunnable);
    }

    private void updateProgress(){
        progressBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LLWData.getInstance().getUserId() == -1){
                    Toast.makeText(LLWApp.getApp(),"您还未登录，请先去登录" , Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(LLWApp.getMainActivity(), GoldDetailActivity.class));
            }
        });

        // Created on the main thread, so handleMessage runs there and can redraw the view, which
        // the worker thread cannot touch.
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what==1){
                    progressBarView.setProgress(progress);
                    progressBarView.invalidate();
                }
                return false;
            }
        });
        progressBarView.setProgress(0);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Ends once the activity is destroyed.
                while(!isDestroyed()){
                    try {
                        Thread.sleep(100);

                        // While stopped, the loop still wakes every 100 ms but leaves progress
                        // unchanged.
                        if(stop)
                            continue;

                        progress+=0.3;
                        mHandler.sendEmptyMessage(1);

                        // Starting from 0, about 334 ticks, roughly 33 seconds of unstopped
                        // reading, are needed to reach 100. Progress resets before addGold so the
                        // next cycle begins immediately.
                        if(progress >=100 ){

                            progress = 0;
                            addGold();
                        }

                        if(progress == 6){
                            LLWApp.getMainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception is only printed, and the loop keeps running.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    private void addGold(){

        // Without a key no reward is recorded, but the bar has already been reset, so that cycle
        // earns nothing.
        if (key == null)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns the per-article record whose use count grows with each completed cycle;
                // that count drives both the daily task tally and the coin request.
                GoldUser user = GoldUserData.getInstance().insertorUpdateId(key);
                saveTaskData(user);

                // The fifth and later completions for one article only show a limit toast, while
                // counts 1 through 4 send a coin request carrying that count.
                if (user.getUseCount() >4)
                    Toast.makeText(LLWApp.getApp(),"同一篇文章阅读达到上限" , Toast.LENGTH_SHORT).show();
                else
                    SendMsg.getInstance().getCoin(1, user.getUseCount(),-1,-1);
            }
        });
    }

    private void saveTaskData(GoldUser user){
        TaskUser taskUser = TaskUserData.getInstance().getUser("TaskUser");
        int count  = user.getUseCount();
        if (taskUser != null){

            Date date = taskUser.getNewstime();
            // The stored daily count is cleared when the last counted read was on another day.
            if (!TimeUtil.InSameDay(new Date(), date)){
                // 如果不是同一天则重新计数
                taskUser.setNewscount(0);
            }
            // Only the first completion for an article adds to today's tally, so rereading the
            // same article does not raise it.
            if (count == 1){
                taskUser.setNewscount(taskUser.getNewscount()+1);
                taskUser.setNewstime(new Date());
            }

        }else if (count == 1){
            taskUser = new TaskUser();
            taskUser.setKey("TaskUser");
            taskUser.setNewscount(1);
            taskUser.setNewstime(new Date());
        }

        // This also saves a record whose count was only reset for a new day.
        if (taskUser != null){
            TaskUserData.getInstance().insertorUpdateId(taskUser);
        }
    }

    private Handler mHandler;

}
