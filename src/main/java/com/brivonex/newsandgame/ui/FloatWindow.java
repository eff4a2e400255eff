/*
 * Shows a floating progress widget over other windows and drives a coin-earning counter from
 * EventBus messages. The constructor registers for GoldAddEvent and adds the overlay hidden.
 * Events then show or hide it, restore or save news and video progress through GoldUserData, and
 * start or stop counting. A background thread advances the shared progress while stop is false and
 * posts redraws to the main thread; each time progress reaches 100 a reward for the current key is
 * recorded. onDestroy ends this cycle by unregistering, ending the thread and removing the view.
 */
package com.brivonex.newsandgame.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.GoldAddEvent;
import com.brivonex.newsandgame.bean.GoldUser;
import com.brivonex.newsandgame.data.GoldUserData;
import com.brivonex.newsandgame.tools.RedbagProgress;
import com.brivonex.newsandgame.ui.extra.GoldDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatWindow {

    private Context mContext;

    private View floatView;
    private TextView mTips;
    /**
     * Shared between the ticking thread and the main thread, in percent from 0 to 100, and reset
     * to 0 on each reward.
     */
    private volatile double progress = 0;

    private Handler mHandler;
    /**
     * While true, the ticking thread skips increments; it is set by hide, stopProgress and the 7 s
     * timer.
     */
    private volatile boolean stop = false;
    /**
     * Once set, the ticking thread's loop ends; nothing clears it again.
     */
    private volatile boolean destroyed = false;
    private RedbagProgress progressBarView;
    /**
     * Identifies the item being rewarded; addGold does nothing until an event of type 7 sets it.
     */
    private String key;
    private Handler progressHandler;
    private Runnable stopTask;

    public FloatWindow(Context context) {
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        regEvent();
        showFloatWindow(context);
    }

    private void showFloatWindow(Context context) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // The view is added once here and removed in onDestroy; in between it is only toggled
        // between GONE and VISIBLE.
        WindowManager windowManager = LLWApp.getMainActivity().getWindowManager();
        //初始化悬浮窗view
        floatView = LayoutInflater.from(context).inflate(R.layout.progress, null);
        progressBarView = floatView.findViewById(R.id.pb);
        mTips = floatView.findViewById(R.id.addgold);

        // Must run after the views are found, since it wires the click, creates the main-thread
        // handler and starts the ticking thread.
        updateProgress();

        //设置悬浮窗类型
        if (Build.VERSION.SDK_INT >= 26) {//8.0新特性
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= 24) {//7.0,7.1
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            boolean permission = (pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packageName) == PackageManager.PERMISSION_GRANTED);
            if (permission) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        //设置像素格式
        layoutParams.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        //设置浮动窗口焦点事件的穿透性
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        //按屏幕尺寸设置x、y初始值
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        // Initial position is 40% across and 30% down, for example x 432 and y 576 on a 1080x1920
        // screen.
        layoutParams.x = (int) (screenWidth * 0.4);
        layoutParams.y = (int) (screenHeight * 0.3);

        //设置悬浮窗口长宽数据
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //将悬浮窗控件添加到WindowManager
        windowManager.addView(floatView, layoutParams);

        floatView.setVisibility(View.GONE);
    }

    private void showProgress() {
        floatView.setVisibility(View.VISIBLE);
        // News and video keep separately saved progress, so each resumes from its own value.
        progress = GoldUserData.getInstance().getNewsProgress();
        progressBarView.setProgress(progress);
        startProgress();
        stop = false;
    }

    private void showProgressVideo() {
        floatView.setVisibility(View.VISIBLE);
        progress = GoldUserData.getInstance().getVideoProgress();
        progressBarView.setProgress(progress);
        // stopProgress cancels any pending auto-stop and the next line clears stop again, so video
        // progress keeps ticking with no timeout until a type 8 event.
        stopProgress();
        stop = false;
    }


    private void hideProgress() {
        floatView.setVisibility(View.GONE);
        stop = true;
        // Saving here lets the next showProgress resume from the same value.
        GoldUserData.getInstance().saveNewsProgress(progress);
    }

    private void hideProgressVideo() {
        floatView.setVisibility(View.GONE);
        stop = true;
        GoldUserData.getInstance().saveVideoProgress(progress);
    }

    public void onDestroy() {
        unRegEvent();
        // The ticking thread sees this after its current sleep and exits.
        destroyed = true;
        LLWApp.getMainActivity().getWindowManager().removeView(floatView);
    }


    private void regEvent() {
        EventBus.getDefault().register(this);
    }

    private void unRegEvent() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GoldAddEvent event) {
        // Types 1 to 4 drive news progress, 5, 6 and 8 drive video progress, and 7 sets the reward
        // key; other types are ignored.
        int type = event.getType();

        switch (type) {
            case 1://开始
                startProgress();
                break;
            case 2://结束
                stopProgress();
                break;

            case 3://FloatView显示
                showProgress();
                break;
            case 4://FloatView隐藏
                hideProgress();
                break;

            case 5:
                showProgressVideo();
                break;

            case 6:
                startProgressVideo();
                break;


            case 7:
                setKey(event.getKey());
                break;

            case 8:
                hideProgressVideo();
                break;

        }

    }

    private void setKey(String key) {
        this.key = key;
    }

    public void startProgress() {
        stop = false;

        if (progressHandler == null) {
            // Bound to the looper of the thread that first calls this, the main thread when driven
            // by events.
            progressHandler = new Handler();
        }

        // Removing the earlier post restarts the window, so each start gives a full 7 s from now.
        if (stopTask != null) {
            progressHandler.removeCallbacks(stopTask);
        }

        if (stopTask == null) {
            stopTask = new Runnable() {
                @Override
                public void run() {
                    stop = true;
                }
            };
        }

        // With no further start, ticking pauses after 7000 ms, about 70 ticks or 21 percent at 0.3
        // per tick.
        progressHandler.postDelayed(stopTask, 7000);

        mTips.setVisibility(View.INVISIBLE);
    }

    private void startProgressVideo() {
        stop = false;
    }

    public void stopProgress() {
        stop = true;
        if (stopTask != null && progressHandler != null) {
            progressHandler.removeCallbacks(stopTask);
        }
    }

    private void updateProgress() {
        progressBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(LLWApp.getMainActivity(), GoldDetailActivity.class));
            }
        });

        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // The bar is redrawn from the latest shared progress rather than from a value
                // carried in the message.
                if (msg.what == 1) {
                    progressBarView.setProgress(progress);
                    progressBarView.invalidate();
                }
                return false;
            }

        });

        progressBarView.setProgress(0);

        // Ticks until onDestroy: every 100 ms it adds 0.3 while not stopped, so reaching 100 takes
        // about 334 ticks, roughly 33 s.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (!destroyed) {
                    try {
                        Thread.sleep(100);
                        if (!stop) {
                            progress += 0.3;
                            mHandler.sendEmptyMessage(1);

                            // The counter restarts at 0 before the reward is posted, so the next
                            // pass begins at once.
                            if (progress >= 100) {
                                progress = 0;
                                addGold();
                            }

                            // The band is one step wide, so this fires at most once per pass,
                            // about 20 ticks or 2 s after a wrap. It hides the tips that addGold
                            // showed.
                            if (progress >= 6 && progress < 6.3) {
                                LLWApp.getMainActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTips.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions, including an interrupted sleep, are printed and the loop
                        // continues.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void addGold() {
        if (key == null) {
            return;
        }
        LLWApp.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread. The use count on the record returned for this key
                // decides the outcome: up to 4 shows the tips and a +60 toast, a higher count
                // shows only a prompt to switch content.
                GoldUser goldUser = GoldUserData.getInstance().insertorUpdateId(key);
                if (goldUser.getUseCount() > 4) {
                    Toast.makeText(LLWApp.getApp(), "换个视频/资讯看看吧", Toast.LENGTH_SHORT).show();
                } else {
                    mTips.setVisibility(View.VISIBLE);
                    Toast.makeText(LLWApp.getApp(), String.format("金币+60 第%d次查看", goldUser.getUseCount()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
