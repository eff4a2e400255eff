package com.brivonex.newsandgame.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivonex.newsandgame.LLWApp;

/**
 * String values kept in a preferences file of their own, such as the "outerId" the news and video
 * ad requests send. It reads the context from LLWApp, so use it only after LLWApp.onCreate.
 */
public class SharedPreUtils {
    /**
     * Not "userInfo": WechatSDK clears that whole file after every login.
     */
    private static final String SHARED_NAME = "sharedpre_pref";

    private static volatile SharedPreUtils sInstance;

    private final SharedPreferences sharedReadable;

    public static SharedPreUtils getInstance() {
        if (sInstance == null) {
            synchronized (SharedPreUtils.class) {
                if (sInstance == null) {
                    sInstance = new SharedPreUtils();
                }
            }
        }
        return sInstance;
    }

    private SharedPreUtils() {
        sharedReadable = LLWApp.getApp().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public String getString(String key) {
        return sharedReadable.getString(key, "");
    }

    /**
     * Written with commit, so the value is stored before this returns.
     */
    public void putString(String key, String value) {
        sharedReadable.edit().putString(key, value).commit();
    }
}
