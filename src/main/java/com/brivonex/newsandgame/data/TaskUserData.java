/*
 * Reads and writes TaskUser rows by their key column through DaoUtilsStore's task helper; no
 * method here reads or writes the taskuser_pref SharedPreferences that it opens.
 */
package com.brivonex.newsandgame.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brivonex.newsandgame.LLWApp;
import com.brivonex.newsandgame.bean.TaskUser;
import com.brivonex.newsandgame.dao.DaoUtilsStore;

import java.util.List;

public class TaskUserData{
    private static TaskUserData sInstance;
    private static final String SHARED_NAME = "taskuser_pref";
    private SharedPreferences sharedReadable;
    private SharedPreferences.Editor sharedWritable;

    public static TaskUserData getInstance() {
        if (sInstance == null) {
            synchronized (TaskUserData.class) {
                if (sInstance == null) {
                    sInstance = new TaskUserData();
                }
            }
        }
        return sInstance;
    }

    public void queryAllUser(){
        // Loads every TaskUser row only to log the count.
        Log.d("ricardo","userlist"+DaoUtilsStore.getInstance().getTaskDaoUtils().queryAll().size());
    }

    private TaskUserData() {
        sharedReadable = LLWApp.getApp().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        sharedWritable = sharedReadable.edit();

    }
    public void initData(){
    }

    /**
     * Checks for a row with the same key, then updates or inserts the passed object; update
     * matches the stored row by the entity's primary key, not by key.
     */
    public TaskUser insertorUpdateId(TaskUser user) {
        if (DaoUtilsStore.getInstance().getTaskDaoUtils().TaskUserqueryByKey(user.getKey()).size()>0){
            DaoUtilsStore.getInstance().getTaskDaoUtils().update(user);
        }else{
            DaoUtilsStore.getInstance().getTaskDaoUtils().insert(user);
        }
        return user;
    }

    public TaskUser getUser(String key) {
        // Returns the first row with that key, or null if none exists.
        List<TaskUser> list = DaoUtilsStore.getInstance().getTaskDaoUtils().TaskUserqueryByKey(key);
        if(list.size()>0){
            return list.get(0);
        }else{
            return null;
        }
    }
}
