/*
 * Process-wide store for reward progress. Two doubles are kept in the golduser_pref
 * SharedPreferences file, and a per-key use counter is kept in the GoldUser database table through
 * DaoUtilsStore. The single instance opens the preferences once and reuses one editor for every
 * write.
 */
package com.brivonex.newsandgame.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.bean.GoldUser;
import com.brivonex.newsandgame.dao.DaoUtilsStore;

import java.util.List;

public class GoldUserData{
    private static GoldUserData sInstance;
    private static final String SHARED_NAME = "golduser_pref";
    private SharedPreferences sharedReadable;
    private SharedPreferences.Editor sharedWritable;

    public static GoldUserData getInstance() {
        if (sInstance == null) {
            synchronized (GoldUserData.class) {
                if (sInstance == null) {
                    sInstance = new GoldUserData();
                }
            }
        }
        return sInstance;
    }

    public void queryAllUser(){
        // Loads every GoldUser row just to log how many there are.
        Log.d("ricardo","userlist"+DaoUtilsStore.getInstance().getUserDaoUtils().queryAll().size());
    }

    private GoldUserData() {
        sharedReadable = LLWApp.getApp().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        sharedWritable = sharedReadable.edit();

    }
    private static String KEY_NEWS_PROGRESS = "KEY_NEWS_PROGRESS";
    private static String KEY_VIDEO_PROGRESS = "KEY_VIDEO_PROGRESS";

    public void saveVideoProgress(double value) {
        // Stored as a float, so the double loses precision; 0.1 reads back as 0.10000000149011612.
        sharedWritable.putFloat(KEY_VIDEO_PROGRESS, (float)value);
        // commit writes synchronously on the calling thread.
        sharedWritable.commit();
    }

    public double getVideoProgress() {
        // Returns 0 when no progress has been saved.
        return sharedReadable.getFloat(KEY_VIDEO_PROGRESS, 0);
    }

    public void saveNewsProgress(double value) {
        sharedWritable.putFloat(KEY_NEWS_PROGRESS, (float)value);
        sharedWritable.commit();
    }

    public double getNewsProgress() {
        return sharedReadable.getFloat(KEY_NEWS_PROGRESS, 0);
    }

    public void initData(){
    }

    /**
     * Counts uses per key: the first matching row gets useCount+1 and is updated, otherwise a new
     * row with useCount 1 is inserted. For example, two calls with the same id leave useCount at
     * 2.
     */
    public GoldUser insertorUpdateId(String id) {
        List<GoldUser> user_list = DaoUtilsStore.getInstance().getUserDaoUtils().GoldUserqueryByKey(id);
        GoldUser goldUser=null;
        if(user_list.size()>0){
            goldUser=user_list.get(0);
            goldUser.setUseCount(goldUser.getUseCount()+1);
            DaoUtilsStore.getInstance().getUserDaoUtils().update(goldUser);

        }else{
            //插入
            goldUser = new GoldUser();
            goldUser.setUseCount(1);
            goldUser.setKey(id);
            DaoUtilsStore.getInstance().getUserDaoUtils().insert(goldUser);

        }
        return goldUser;

    }
}
