/*
 * Starts the app's SDKs, image loader, local database and analytics once per process, then starts
 * and binds the WebSocket service and publishes its binder to LLWData. It also keeps the current
 * and main Activity in static fields for code that has no context of its own. As its own lifecycle
 * callback, it attaches a gesture detector to every view of each started activity. A vertical
 * fling on the news detail screen posts a StartCountdown GoldAddEvent over EventBus. Resuming and
 * stopping that screen post ShowProgress and HideProgress events.
 */
package com.brivonex.newsandgame;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.kc.openset.OSETSDK;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.brivonex.newsandgame.bean.GoldAddEvent;
import com.brivonex.newsandgame.config.BuildConfig;
import com.brivonex.newsandgame.dao.DaoManager;
import com.brivonex.newsandgame.data.EnumDefine;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.network.HttpUtil;
import com.brivonex.newsandgame.network.ParseMsgMgr;
import com.brivonex.newsandgame.network.WebSocketService;
import com.brivonex.umeng.UmengSDK;
import com.mob.adsdk.AdConfig;
import com.mob.adsdk.AdSdk;
import com.mob.novelsdk.NovelConfig;
import com.mob.novelsdk.NovelSdk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LLWApp extends Application implements Application.ActivityLifecycleCallbacks{
    private static Application sInstance;
    /**
     * Threshold in pixels: a fling counts only when the start and end points are more than 100
     * apart on the checked axis.
     */
    private final static int MIN_DISTANCE = 100;
    private MyGestureDetector myGestureDetector;
    /**
     * Replaced on every onActivityStarted. Touch listeners read this field when a touch arrives,
     * so listeners installed for earlier activities also use the newest detector.
     */
    private GestureDetector gestureDetector;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any SDK is initialized, so code run from the init calls below that asks
        // getApp() already gets this instance.
        sInstance = this;
        //fresco图片加载库
        Fresco.initialize(this);
        initSDK(this);
        initOpenset();
        // Binding is asynchronous: mWebSocketService and LLWData's copy stay null until
        // onServiceConnected runs.
        startWebSocketService();
        bloomNovel();
        registerActivityLifecycleCallbacks(this);
        //数据库初始化
        DaoManager.getInstance().init(this);

        UmengSDK.getInstance().appOnCreate(this);
    }

    private void bloomNovel(){
        // The ad SDK and the novel SDK share the same BLOOM_APPID, both with debug output off and
        // no init callback.
        AdSdk.getInstance().init(getApplicationContext(),
                new AdConfig.Builder().appId(BuildConfig.BLOOM_APPID).debug(false).build(),
                null);

        NovelSdk.getInstance().init(getApplicationContext(),
                new NovelConfig.Builder().appId(BuildConfig.BLOOM_APPID).debug(false).build(),
                null);
    }

    private void initOpenset(){
        //Openset初始化
        OSETSDK.getInstance().init(this, BuildConfig.OSET_APP_KEY);
        // The YMID is set only after init so that it goes to the initialized SDK instance.
        OSETSDK.getInstance().setYMID(this, BuildConfig.OSET_YMID);
    }

    //快手初始化
    public void initSDK(Context c) {
        // Debug logging and notifications are on here, unlike the other SDK setups in this class.
        KsAdSDK.init(c, new SdkConfig.Builder()
                .appId(BuildConfig.KS_APP_ID)
                .appName("测试demo") // 测试appName
                .appKey(BuildConfig.KS_APP_KEY)
                .appWebKey(BuildConfig.KS_APP_WB_KEY)
                .nightThemeStyleAssetsFileName("ks_adsdk_night_styles.xml")
                .showNotification(true)
                .debug(true)
                .build());
    }

    public static Application getApp() {
        return sInstance;
    }

    /**
     * Written by onActivityResumed and by MainActivity.onCreate. startCountdown reads it to decide
     * whether the news detail screen is showing.
     */
    private static Activity mCurAct;
    public static void setCurActivity(Activity mAct){
        mCurAct = mAct;
    }
    public static Activity getCurActivity(){
        return mCurAct;
    }

    private static Activity mMainAct;
    public static void setMainActivity(Activity mAct){
        mMainAct = mAct;
    }

    public static Activity getMainActivity(){
        return mMainAct;
    }

    public WebSocketService mWebSocketService;

    /**
     * HttpUtil and the message parsers are set up before the service starts, so they are ready
     * before any message or config request flows. startService keeps the service running on its
     * own, and bindService delivers its binder to serviceConnection.
     */
    public void startWebSocketService(){
        //初始化解析函数
        HttpUtil.getInstance().initConfig(this);
        ParseMsgMgr.getInstance().init();

        //启动WebSocket
        Intent intent = new Intent(this, WebSocketService.class);
        startService(intent);
        this.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes the service's onBind returns its JWebSocketClientBinder; any other binder
            // would fail this cast.
            WebSocketService.JWebSocketClientBinder binder = (WebSocketService.JWebSocketClientBinder) service;
            mWebSocketService = binder.getService();
            // The service is published first and the config request follows. The request is sent
            // only after a successful bind, and again each time the connection is re-established.
            LLWData.getInstance().setWebSocketService(mWebSocketService);
            //get config information
            HttpUtil.getInstance().getConfig();

            Log.e("AppLog", "WebSocket服务与Application成功绑定");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears both references, so holders of LLWData see null while the service is
            // disconnected.
            mWebSocketService = null;
            LLWData.getInstance().setWebSocketService(mWebSocketService);
            Log.e("AppLog", "WebSocket服务与Application成功断开");
        }
    };

    /**
     * Collects descendants depth-first, each parent before its children, and leaves out the root
     * itself. A non-ViewGroup yields an empty list. Example: a root with children A (holding A1)
     * and B gives [A, A1, B].
     */
    public List<View> getAllChildViews(View view) {
        List<View> allChildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            int count = vp.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = vp.getChildAt(i);
                allChildren.add(childView);
                allChildren.addAll(getAllChildViews(childView));
            }
        }
        return allChildren;
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The first event can be null when the detector never saw the matching down event.
            if (e1 == null || e2 == null){
                return false;
            }
            // Only vertical distance triggers the countdown, and up is checked before down; the
            // horizontal branches do nothing. Example: down at y=500, up at y=350 gives 150 > 100,
            // so startCountdown runs. Returning false leaves the fling reported as not consumed.
            if (e1.getY() - e2.getY() > MIN_DISTANCE) {
                startCountdown();
            } else if (e2.getY() - e1.getY() > MIN_DISTANCE) {
                startCountdown();
            } else if (e1.getX() - e2.getX() > MIN_DISTANCE) {
            } else if (e2.getX() - e1.getX() > MIN_DISTANCE) {
            }
            return false;
        }

        /**
         * getLocalClassName is the class name relative to the app package, hence the short name in
         * the check below.
         */
        private void startCountdown(){
            //判断当前是否新闻详情页，如果是则发送开始倒计时事件
            if(getCurActivity().getLocalClassName().equals("ui.news.NewsDetailActivity")){
                EventBus.getDefault().post(new GoldAddEvent(EnumDefine.GoldAddType.StartCountdown.getId()));
            }
        }
    }

    /**
     * Every descendant of the decor view gets a new OnTouchListener, replacing any listener it
     * had. Views added after this call are not covered. The shown listener callbacks return false,
     * so the detector usually reports events as unhandled, and each view's own touch handling
     * still runs.
     */
    public void registerRunningActivityTouchEvent(Activity activity) {
        List<View> allChildViews = getAllChildViews(activity.getWindow().getDecorView());
        for (View v : allChildViews) {

            v.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View view, final MotionEvent motionEvent) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });
        }
    }

    //android.app.Application.ActivityLifecycleCallbacks
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("AppLog", "onactivitycreated"+activity.getLocalClassName());
    }
    @Override
    public void onActivityStarted(Activity activity) {
        Log.d("AppLog", "onActivityStarted"+activity.getLocalClassName());
        // A fresh detector is built for each started activity, using the application as its
        // context.
        myGestureDetector = new MyGestureDetector();
        gestureDetector = new GestureDetector(this, myGestureDetector);
        registerRunningActivityTouchEvent(activity);
    }
    @Override
    public void onActivityResumed(Activity activity) {
        //记录当前正在运行的Activity
        setCurActivity(activity);
        // Paired with the HideProgress post in onActivityStopped, so the progress display follows
        // the news detail screen's visibility.
        if(activity.getLocalClassName().equals("ui.news.NewsDetailActivity")){
            //通知显示进度条
            EventBus.getDefault().post(new GoldAddEvent(EnumDefine.GoldAddType.ShowProgress.getId()));
        }
    }
    @Override
    public void onActivityPaused(Activity activity) {
    }
    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("AppLog", "onActivityStopped"+activity.getLocalClassName());
        if(activity.getLocalClassName().equals("ui.news.NewsDetailActivity")){
            //通知进度条消失
            EventBus.getDefault().post(new GoldAddEvent(EnumDefine.GoldAddType.HideProgress.getId()));
        }
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
