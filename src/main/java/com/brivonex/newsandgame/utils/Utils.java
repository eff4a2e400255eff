/*
 * Collects app helpers: reading asset text, installing an APK and recording its package name
 * against a game id, launching an installed game, counting the day's game plays in the shared
 * TaskUser record, formatting timestamps, picking random numbers and coloring the status bar.
 * installGameCheck checks the install-unknown-apps permission on API 26 and up before it calls
 * installGame. startGame credits coins and updates the day's count only while the game's award is
 * not yet got, and then launches the game.
 */
package com.brivonex.newsandgame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.brivonex.newsandgame.bean.GameInfo;
import com.brivonex.newsandgame.bean.TaskUser;
import com.brivonex.newsandgame.config.ExtraConfig;
import com.brivonex.newsandgame.data.LLWData;
import com.brivonex.newsandgame.data.TaskUserData;
import com.brivonex.newsandgame.network.SendMsg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.Scanner;

public class Utils {

    private static Utils _instance = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static Utils getInstance() {
        if (_instance == null) {
            _instance = new Utils();
        }
        return _instance;
    }

    /**
     * Returns the whole asset as UTF-8 text. It returns null if the asset cannot be opened or is
     * empty.
     */
    public String getAssetText(Context context,String name) {
        String text = null;

        try {
            text = convertStreamToString(context.getAssets().open(name));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return text;
    }


    private String convertStreamToString(InputStream is) {
        // 以 "\A" 为分隔符，一次读出整个流
        String ret = null;
        try {
            Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
            // An empty stream yields no token, so ret stays null.
            if (scanner.hasNext()) {
                ret = scanner.next();

            }
            // close is the only call here that throws IOException. If it fails, the text already
            // read is still returned.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }



    /**
     * Parse package name from apk file path.
     *
     * @param context <code>Context</code>
     * @param filePath apk file path.
     * @return package name.
     */
    public String getAppPackageName(
            final Context context, final String filePath) {

        // Stays null for a null path, or when getPackageArchiveInfo cannot parse the file.
        String packageName = null;

        if (filePath == null) {
            Log.e("AppUtils", "call method getPackageName, filePath is null, return null.");
            return packageName;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES);

        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            packageName = appInfo.packageName;
            Log.d("AppUtils", "call method getPackageName, packageName = " + packageName);
        }

        return packageName;
    }

    public void installGameCheck(Context context , String fileName , int id){
        // The per-app install-unknown-apps permission starts at API 26. Older versions install
        // straight away.
        if (Build.VERSION.SDK_INT >= 26) {
            if (context.getPackageManager().canRequestPackageInstalls()) {
                installGame(context , fileName , id) ;
            } else {
                // Without the permission, a dialog offers to open this package's settings screen.
                // The result returns to the activity under REQUEST_CODE_INSTALL_UNKNOWN, and
                // installGame is not called here.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("安装应用需要打开安装未知来源应用权限，请去设置中开启权限");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageURI);
                        // context must be an Activity here, or this cast throws
                        // ClassCastException.
                        Activity activity=(Activity) context;
                        activity.startActivityForResult(intent, ExtraConfig.REQUEST_CODE_INSTALL_UNKNOWN);
                    }
                });
                builder.setNeutralButton("取消",null);
                builder.create().show();
            }
        }else{
            installGame(context , fileName, id) ;
        }

    }

    public void installGame(Context context , String fileName ,  int id){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(fileName);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            // The authority is the package name plus .fileprovider, which must match the app's
            // declared provider. The read grant lets the installer open the file.
            Uri contentUri = FileProvider.getUriForFile(context,context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        }

        Activity activity=(Activity) context;
        activity.startActivityForResult(intent , ExtraConfig.REQUEST_CODE_INSTALL);

        //加入数据
        String pkname = getAppPackageName(context,fileName);
        LLWData.getInstance().addInstallMap(pkname, id);
    }

    public boolean isPackageInstalled(final Context context,
                                             final String packageName) {

        PackageManager pm = context.getPackageManager();
        // Only packages with a launcher activity count as installed here.
        Intent i = pm.getLaunchIntentForPackage(packageName);

        if (i == null) {
            return false;
        }

        return true;
    }

    /**
     * 开始游戏 设置各种任务数量
     */
    public void startGame(Context context, String packname , GameInfo game){

        if (!isPackageInstalled(context , packname)){
            Toast.makeText(context , "应用未安装" , Toast.LENGTH_SHORT).show();
            return;
        }
        //奖励未领取时加金币并记录游戏任务
        if (!game.isAwardGot()){
            SendMsg.getInstance().getCoin(4 , 1 , game.getGameId(),-1);
            // saveGameData runs only in this branch. A game whose award is already got neither
            // earns coins nor adds to the day's count.
            saveGameData();

        }


        // isPackageInstalled has already shown that this launch intent is not null.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packname);

        context.startActivity(intent);
    }

    /**
     * 游戏数据管理 记录当天玩游戏次数
     */
    private void saveGameData(){
        int count;
        TaskUser taskUser = TaskUserData.getInstance().getUser("TaskUser");
        // taskuser 数据已有时，不是今天则重置计数
        if (taskUser!=null){
            Date gametime = taskUser.getGametime();
            if (!TimeUtil.InSameDay(new Date(), gametime)){
                taskUser.setGamecount(0);
            }
            // Example: two plays earlier today turn count 2 into 3. If the last play was on
            // another day, the count is reset to 0 and becomes 1.
            count = taskUser.getGamecount()+1;
            taskUser.setGamecount(count);
            taskUser.setGametime(new Date());
        }else{
            taskUser = new TaskUser();
            taskUser.setKey("TaskUser");
            taskUser.setGamecount(1);
            taskUser.setGametime(new Date());
        }
        // taskUser is set on both branches, so the record is always saved.
        if (taskUser != null){
                    TaskUserData.getInstance().insertorUpdateId(taskUser);
            }
    }
    /*
     * 将时间戳转换为时间
     */
    public String stampToDate(String s){
        // s must be decimal milliseconds since the epoch, or Long.parseLong throws
        // NumberFormatException. The output uses the device's default time zone.
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = Long.parseLong(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Like stampToDate, but takes a long and gives only the month and day.
     */
    public String stampToDate2(long cur){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        Date date = new Date(cur);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Like stampToDate, but gives only the date, with no time of day.
     */
    public String stampToDate3(long cur){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(cur);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 生成区间随机数
     * @param min  区间最小值
     * @param max   区间最大值
     * @return  在此区间内的随机数
     */
    public int getRandomNumberInRange(int min, int max) {
        // min must be below max. The result includes both ends: min 3 and max 5 give nextInt(3) +
        // 3, so 3, 4 or 5.
        if (min >= max) {
            throw new IllegalArgumentException("max must greater than min");
        }

        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }


    /**
     * 设置状态栏颜色
     * @param activity 目标界面
     * @param colorRes 颜色资源id
     */
    public static void setStatusBarColor(Activity activity, int colorRes){
        // setStatusBarColor exists from API 21, and older versions are left unchanged. Translucent
        // status must be cleared and bar backgrounds drawn for the color to show.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }




}
