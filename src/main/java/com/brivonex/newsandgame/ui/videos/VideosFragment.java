/*
 * Shows a feed of short videos from a KsContentPage inside a child fragment, and drives a reward
 * ring that fills while a video plays. The video play callbacks set or clear the shared volatile
 * stop flag. A background ticker thread adds to progress while stop is false, and posts message 1
 * so the UI thread redraws the ring. When the fill reaches 100, the ticker calls addGold. onPause
 * saves the fill through GoldUserData, and onResume restores it and clears stop. addGold credits
 * the last started video id, counts it toward the day's video task, and asks for coins while that
 * id's use count is 4 or less.
 */
package com.brivonex.newsandgame.ui.videos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.baidu.mobads.sdk.api.CPUWebAdRequestParam;
import com.baidu.mobads.sdk.api.CpuAdView;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.R;
import com.brivonex.newsandgame.bean.GoldUser;
import com.brivonex.newsandgame.bean.TaskUser;
import com.brivonex.newsandgame.data.GoldUserData;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.data.TaskUserData;
import com.brivonex.newsandgame.network.SendMsg;
import com.brivonex.newsandgame.tools.RedbagProgress;
import com.brivonex.newsandgame.tools.SharedPreUtils;
import com.brivonex.newsandgame.ui.extra.GoldDetailActivity;
import com.brivonex.newsandgame.utils.TimeUtil;

import java.util.Date;
import java.util.UUID;

public class VideosFragment extends Fragment {

    /**
     * APP_ID and CHANNEL_ID are passed to the CpuAdView constructor in fetchCPUVideo.
     */
    private static final String APP_ID = "your_baidu_app_id";
    private static final int CHANNEL_ID = 1085;



    private VideosViewModel videosViewModel;
    View root;
    private RelativeLayout mVideoContainer;
    private CpuAdView mCpuView;
    /**
     * Set once from mKsContentPage. A non-null value keeps showVideo from adding the same fragment
     * a second time.
     */
    private Fragment mTestContentFragment = null;
    private KsContentPage mKsContentPage;

    /**
     * This font size and isDarkMode below are copied into the CPUWebAdRequestParam built by
     * fetchCPUVideo.
     */
    private CpuLpFontSize mDefaultCpuLpFontSize = CpuLpFontSize.REGULAR;

    private boolean isDarkMode = false;

    /** 任务的句柄 */
    private Handler handle;
    /** 任务 */
    private Runnable stopRunnable;
    private RedbagProgress progressBarView;
    /**
     * Ring fill from 0 to 100. The ticker thread writes it, and the lifecycle methods write it on
     * the UI thread. volatile lets the handler read the ticker's latest value.
     */
    private volatile double progress=0;
    /**
     * While true, the ticker keeps sleeping but adds nothing. Pause, completion, error and onPause
     * set it. Play start, resume and onResume clear it.
     */
    private volatile boolean stop=false;
    /** The ring's counting thread; each runs while it is the one held here. */
    private volatile Thread ticker;
    /**
     * Created on the UI thread in updateProgress, so its messages are handled there rather than on
     * the ticker thread.
     */
    private Handler mHandler;
    private View mSettingView;
    private EditText mEditText;
    /**
     * Id of the last video that started or resumed. addGold gives no reward while it is still
     * null.
     */
    private String key;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        videosViewModel =
                ViewModelProviders.of(this).get(VideosViewModel.class);
        root = inflater.inflate(R.layout.fragment_videos, container, false);
        mVideoContainer = root.findViewById(R.id.cpu_video_container);
        // initContentPage must run before showVideo, which reads mKsContentPage to get the
        // fragment.
        initContentPage();

        showVideo();


        // initUI must come before updateProgress, which sets a listener on progressBarView and
        // starts the ticker.
        initUI();
        updateProgress();
        return root;
    }

    private void initUI(){

        progressBarView = root.findViewById(R.id.pb);


    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops counting and stores the current fill so that the next onResume can restore it.
        hideProgressVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume always follows onCreateView, so progressBarView has already been found here.
        showProgressVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With ticker cleared, the loop check fails, and the thread exits within one 100 ms sleep.
        ticker = null;
    }


    /**
     * On the first call, adds the content page's fragment into R.id.frame_video. Every call then
     * commits a show of that fragment.
     */
    private void showVideo() {
        // The content fragment is this fragment's child, so it leaves with this fragment.
        FragmentTransaction fragmentTransaction =
                getChildFragmentManager().beginTransaction();
        if (mTestContentFragment == null) {
            mTestContentFragment = mKsContentPage.getFragment();
            fragmentTransaction.add(R.id.frame_video, mTestContentFragment);
        }
        mKsContentPage.setAddSubEnable(false); // 设置不允许点击添加到暂存和删除订阅
        fragmentTransaction.show(mTestContentFragment);
        fragmentTransaction.commit();
    }

    private void initContentPage(){
        KsScene contentScene = new KsScene.Builder(90009005L).build();// 快手平台分配的内容页广告positionId
        contentScene.setAdNum(0);
        mKsContentPage = KsAdSDK.getLoadManager().loadContentPage(contentScene);

        // 设置状态变化监听器
        initListener(mKsContentPage);
    }

    private void initListener(KsContentPage contentPage){

        // The page callbacks only log the item position and leave the ring alone.
        contentPage.setPageListener(new KsContentPage.PageListener() {
            @Override
            public void onPageEnter(KsContentPage.ContentItem item) {
                Log.e("ContentPage","position: " + item.position + "页面Enter");
            }

            @Override
            public void onPageResume(KsContentPage.ContentItem item) {
                Log.e("ContentPage","position: " + item.position + "页面Resume");
            }

            @Override
            public void onPagePause(KsContentPage.ContentItem item) {
                Log.e("ContentPage","position: " + item.position + "页面Pause");
            }

            @Override
            public void onPageLeave(KsContentPage.ContentItem item) {
                Log.e("ContentPage","position: " + item.position + "页面Leave");
            }


        });

        // These callbacks drive the ring. Start and resume record the id and clear stop. Pause,
        // completion and error set stop.
        contentPage.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem item) {
                Log.e("ContentPage","position: " + item.position + "视频PlayStart " + item.id);
                // key must be set before the ring fills, because addGold reads it to credit this
                // video.
                key = item.id;
                startProgressVideo();

            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem item) {
                Log.e("ContentPage","position: " + item.position + "视频PlayPaused " + item.id );
                stopProgress();
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem item) {
                Log.e("ContentPage","position: " + item.position + "视频PlayResume " + item.id);
                key = item.id;
                startProgressVideo();
            }

            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem item) {
                Log.e("ContentPage","position: " + item.position + "视频PlayCompleted " + item.id);
                stopProgress();
            }

            @Override
            public void onVideoPlayError(KsContentPage.ContentItem item, int what, int extra) {
                Log.e("ContentPage","position: " + item.position + "视频PlayError " + item.id);
                stopProgress();
            }

        });

        contentPage.setShareListener(new KsContentPage.KsShareListener(){

            @Override
            public void onClickShareButton(String requestData){
                Log.d("ContentPage","TestContentAllianceTabLayoutActivity onClickShareButton shareData: " + requestData);
            }
        });
    }

    /**
     * Builds a CpuAdView for a per-install user id, adds it to fill mVideoContainer, and then
     * requests its data.
     */
    private void fetchCPUVideo() {
        SharedPreUtils sharedPreUtils = SharedPreUtils.getInstance();
        String customUserId = sharedPreUtils.getString("outerId");
        // outerId is created only when none is stored, so later calls reuse the same id.
        if (TextUtils.isEmpty(customUserId)) {
            // A UUID without dashes is 32 hex characters. Keeping the first 16 gives a
            // 16-character id.
            customUserId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            sharedPreUtils.putString("outerId", customUserId);
        }
        // 构造请求参数对象
        CPUWebAdRequestParam requestParam = new CPUWebAdRequestParam.Builder()
                .setLpFontSize(mDefaultCpuLpFontSize)
                .setLpDarkMode(isDarkMode)
                .setCustomUserId(customUserId)
                .build();

        // 构造信息流view
        mCpuView = new CpuAdView(LLWApp.getApp(), APP_ID, CHANNEL_ID, requestParam);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 将cpu信息流视图添加到自定义的容器中
        mVideoContainer.addView(mCpuView, params);
        mCpuView.requestData();

    }

    /**
     * Restores the saved fill and redraws it before counting resumes.
     */
    private void showProgressVideo(){
        //初始化进度为原数值
        progress = GoldUserData.getInstance().getVideoProgress();
        progressBarView.setProgress(progress);
        // stopProgress sets stop to true. The next line clears it again, so the ticker counts once
        // this method returns.
        stopProgress();
        stop=false;
    }

    private void hideProgressVideo(){
        stop=true;
        GoldUserData.getInstance().saveVideoProgress(progress);

    }

    private void startProgressVideo(){
        // Only clears stop. The single ticker started in updateProgress is still running, so no
        // thread is started here.
        stop=false;

    }


    /**
     * 关闭执行
     */
    public void stopProgress()
    {
        // handle and stopRunnable are only acted on when both are set; otherwise only the flag changes.
        stop = true;
        if (stopRunnable != null && handle != null)
        {
            handle.removeCallbacks(stopRunnable);
        }
    }

    /**
     * 视频红包 进度
     */
    private void updateProgress(){
        // Opens GoldDetailActivity from the main activity, but only when LLWData reports a user id
        // other than -1.
        progressBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no logged-in user. The toast asks the user to log in first.
                if (LLWData.getInstance().getUserId() == -1) {
                    Toast.makeText(LLWApp.getApp(), "您还未登录，请先去登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                LLWApp.getMainActivity().startActivity(new Intent(LLWApp.getMainActivity() , GoldDetailActivity.class));
            }
        });
        // The ticker must not touch the view from its own thread, so it sends message 1 here to
        // redraw on the UI thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what ==1){
                    progressBarView.setProgress(progress);
                    progressBarView.invalidate();

                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });

        // The drawn ring starts at 0, and onResume then sets it to the saved fill.
        progressBarView.setProgress(0);
        // Ticks every 100 ms and adds 0.3 while stop is false. A full ring therefore takes about
        // 334 ticks, roughly 33 seconds of play. It ends when a new view starts another thread or
        // the fragment is destroyed.
        ticker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (ticker == Thread.currentThread()){
                    try {
                        Thread.sleep(100);
                        if (!stop){
                            // Example: from about 99.9, one tick gives about 100.2. That is >=
                            // 100, so progress returns to 0 and addGold runs once for that turn.
                            progress+=0.3;
                            mHandler.sendEmptyMessage(1);
                            if (progress>=100){
                                progress=0;
                                addGold();
                            }
                            if (progress==6){

                                LLWApp.getMainActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // An exception, such as an interrupt during sleep, is printed. The loop
                        // then goes on while this thread is still ticker.
                        e.printStackTrace();
                    }
                }



            }
        });
        ticker.start();

    }

    /**
     * Called on the ticker thread. The reward work is posted to the main activity's UI thread.
     */
    private void addGold() {
        // With no video started yet there is no id to credit, so that full ring passes with no
        // reward.
        if (key == null){
            return;
        }
        LLWApp.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // insertorUpdateId returns the GoldUser for this video id. Its use count drives
                // both the task record and the coin request.
                GoldUser user = GoldUserData.getInstance().insertorUpdateId(key);
                saveTaskData(user);
                // A use count above 4 only shows a toast. A count of 1 to 4 calls getCoin with 2
                // and that count.
                if (user.getUseCount() > 4){
                    Toast.makeText(LLWApp.getApp(),"同一个视频播放达到上限", Toast.LENGTH_SHORT ).show();
                }else{
                    SendMsg.getInstance().getCoin(2,user.getUseCount(),-1,-1);
                }
            }
        });
    }

    /**
     * Keeps the day's video count in the TaskUser record. Only a GoldUser whose use count is 1
     * adds to it.
     */
    private void saveTaskData(GoldUser user){
        TaskUser taskUser = TaskUserData.getInstance().getUser("TaskUser");
        int useCount = user.getUseCount();
        // taskuser 数据已有时，不是今天则重置计数
        if (taskUser!=null){
            Date videoTime = taskUser.getVideotime();
            // InSameDay returns false for a null videotime, so a record without a time is reset
            // too.
            if (!TimeUtil.InSameDay(new Date(), videoTime)){
                taskUser.setVideocount(0);
            }
            // useCount 1 adds one to videocount and stamps the time. Higher counts leave it
            // unchanged, but a new-day reset from above is still saved below.
            if (useCount == 1){
                taskUser.setVideocount(taskUser.getVideocount() + 1);
                taskUser.setVideotime(new Date());
            }

        }else if (useCount == 1){
            taskUser = new TaskUser();
            taskUser.setKey("TaskUser");
            taskUser.setVideocount(1);
            taskUser.setVideotime(new Date());
        }

        if (taskUser != null){
                    TaskUserData.getInstance().insertorUpdateId(taskUser);
            }
    }


}
