/*
 * Hosts the bottom navigation across five top-level destinations and sets up the app's per-launch
 * state in onCreate. That setup resets daily task counters, starts downloads, asks for overlay and
 * storage access, starts the ad SDK and listens for package changes. When the user returns from
 * the overlay settings screen, the floating window is created, but only if access was granted.
 * Returning from an install request posts an InstallEvent. Key presses go to the novels fragment
 * while its inner fragment exists; otherwise back must be pressed twice within two seconds to
 * finish.
 */
package com.brivonex.newsandgame;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brivonex.newsandgame.bean.InstallEvent;
import com.brivonex.newsandgame.bean.TaskUser;
import com.brivonex.newsandgame.broadcast.InstallReceiver;
import com.brivonex.newsandgame.config.ExtraConfig;
import com.brivonex.newsandgame.data.TaskUserData;
import com.brivonex.newsandgame.download.DownloadMgr;
import com.brivonex.newsandgame.ui.FloatWindow;
import com.brivonex.newsandgame.ui.novels.NovelsFragment;
import com.brivonex.newsandgame.utils.TimeUtil;
import com.brivonex.umeng.UmengSDK;
import com.brivonex.wechat.WechatSDK;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends AppCompatActivity {
    // Storage Permissions variables
    private static String[] PERMISSIONS_STORAGE = {
            //读写权限
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Starts at 0, so the first back press always differs by more than 2000 ms and shows the
     * toast.
     */
    private long mLastKeybackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatSDK.getInstance().init(this);
        UmengSDK.getInstance().onCreate(this);
        // Set here as well as by the application's onActivityResumed, so both references exist
        // before the layout loads.
        LLWApp.setCurActivity(this);
        LLWApp.setMainActivity(this);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_news, R.id.navigation_novels, R.id.navigation_extra, R.id.navigation_videos, R.id.navigation_games)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Passing these destinations as top level means none of them shows an Up button.
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        navView.setItemIconTintList(null);
        // This replaces the selection listener that setupWithNavController installed; each menu
        // item id must equal a destination id in the graph. Returning false leaves the checked
        // state to the destination-changed listener that NavigationUI attached.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                navController.navigate(item.getItemId());
                return false;
            }
        });

        resetTaskInfo();
        DownloadMgr.getInstance().init();
        //申请权限
        requestPermission();
        //百度广告初始化
        initBD();
        registerInstallReceiver();
        getUserInfo();
    }

    /**
     * Daily reset for the stored "TaskUser" record. Each of the three counters is zeroed, and its
     * time set to now, when its stored time falls on a different day. Example: videotime yesterday
     * at 23:00 and now today at 08:00 sets videocount to 0. The record is written back even when
     * nothing changed; if there is no record, nothing happens.
     */
    private void resetTaskInfo(){
        TaskUser user = TaskUserData.getInstance().getUser("TaskUser");
        if(user == null)
            return;
        Date videoTime = user.getVideotime();
        Date novelTime = user.getNoveltime();
        Date newsTime = user.getNewstime();
        Date now = new Date();
        if(!TimeUtil.InSameDay(now, videoTime)){
            user.setVideocount(0);
            user.setVideotime(now);
        }
        if(!TimeUtil.InSameDay(now, novelTime)){
            user.setNovelcount(0);
            user.setNoveltime(now);
        }
        if(!TimeUtil.InSameDay(now, newsTime)){
            user.setNewscount(0);
            user.setNewstime(now);
        }
        TaskUserData.getInstance().insertorUpdateId(user);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WechatSDK.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UmengSDK.getInstance().onNewIntent(this, intent);
    }

    FloatWindow floatWindow;
    private InstallReceiver receiver;

    /**
     * The "package" data scheme is needed because these broadcasts carry a package: URI; without
     * it the filter matches none of them. The receiver is unregistered in onDestroy.
     */
    private void registerInstallReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        receiver = new InstallReceiver();
        registerReceiver(receiver, filter);
    }

    //request permission about read and write sdcard
    private void requestPermission(){
        // The overlay request's result creates the FloatWindow in onActivityResult.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            // Opens the system overlay settings for this package; onActivityResult re-checks the
            // setting when the user returns.
            Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(overlay, ExtraConfig.REQUEST_CODE_OVERLAY);
        }
        // On API 30 and later, all-files access is granted through a settings screen. From 23 up
        // to 29, a runtime dialog asks for both storage permissions when write access is missing.
        // Below 23, these are granted at install.
        if (Build.VERSION.SDK_INT>=30) {
            if(!Environment.isExternalStorageManager()){
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, ExtraConfig.REQUEST_CODE_READ_WRITE_SD);
            }
        }else {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            PERMISSIONS_STORAGE,
                            ExtraConfig.REQUEST_CODE_READ_WRITE_SD);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ExtraConfig.REQUEST_CODE_READ_WRITE_SD: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //拒绝了写SD卡权限，该如何是好？
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == ExtraConfig.REQUEST_CODE_OVERLAY) {
            // The result code is ignored; the setting itself is re-read 1000 ms later on the main
            // looper. A floating window is created only when overlay drawing is allowed, and a
            // toast is shown otherwise.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    //                delayedAction判断 是否授权了弹窗
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!Settings.canDrawOverlays(MainActivity.this)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, "ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            floatWindow = new FloatWindow(MainActivity.this);
                        }
                    }
                }
            }, 1000);
        }
        // Any result code posts the event, so subscribers are told the install flow ended, not
        // that it succeeded.
        if(requestCode == ExtraConfig.REQUEST_CODE_INSTALL){
            Log.d("AppLog", "install callback:"+resultCode);
            EventBus.getDefault().post(new InstallEvent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the unconditional registration in onCreate. floatWindow exists only if
        // overlay access was confirmed after the settings screen.
        unregisterReceiver(receiver);
        if(floatWindow != null)
            floatWindow.onDestroy();
    }

    /**
     * Scans the nav host's child fragments and returns the first NovelsFragment, or null. Assumes
     * nav_host_fragment is a NavHostFragment.
     */
    private NovelsFragment getNovelFragment(){
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        List<Fragment> fragments = navHostFragment.getChildFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof NovelsFragment) {
                return (NovelsFragment)fragment;
            }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NovelsFragment fragment = getNovelFragment();
        // While the novels fragment and its inner fragment exist, every key goes there and is
        // reported consumed whatever it returns, so back never reaches the exit logic.
        if(fragment != null && fragment.getNovelFragment() != null){
            boolean back = fragment.getNovelFragment().onKeyDown(keyCode, event);
            if(back){

            }else{

            }
            return true;
        }else{
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                long currentTime = System.currentTimeMillis();//获取系统时间
                // Example: a first press at t=10000 with the last at 0 differs by 10000 > 2000, so
                // the toast shows and 10000 is stored. A second press at 11500 differs by 1500, so
                // finish() runs; a press at 13000 instead would show the toast again.
                if ((currentTime - mLastKeybackTime) > 2 * 1000) {//判断是否大于2秒
                    mLastKeybackTime = currentTime;
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

                    // super.onKeyDown is skipped for this press, so the activity does not start
                    // its default back handling.
                    return false;
                } else {
                    finish();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initBD() {
        // The config is built and initialized, then the SDK's flags for reading the device ID,
        // location, storage and the installed-app list are all switched on.
        BDAdConfig adConfig = new BDAdConfig.Builder()
                .setAppName("网盟demo")
                .setAppsid("YOUR_BAIDU_APPSID").build(this);
        adConfig.init();
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);
        MobadsPermissionSettings.setPermissionAppList(true);
    }

    private void getUserInfo() {

    }
}
