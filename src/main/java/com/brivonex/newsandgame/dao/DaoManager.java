package com.brivonex.newsandgame.dao;

import android.content.Context;

import com.brivonex.newsandgame.bean.DaoMaster;
import com.brivonex.newsandgame.bean.DaoSession;

/**
 * Opens the app database once and keeps its single DaoSession. LLWApp calls init in onCreate, so
 * the session exists before any DAO helper asks for it.
 */
public class DaoManager {
    private static final String DB_NAME = "llw.db";

    private static volatile DaoManager sInstance;

    private DaoSession mDaoSession;

    public static DaoManager getInstance() {
        if (sInstance == null) {
            synchronized (DaoManager.class) {
                if (sInstance == null) {
                    sInstance = new DaoManager();
                }
            }
        }
        return sInstance;
    }

    private DaoManager() {
    }

    /**
     * Opens (and on first run creates) the database. Later calls keep the session already open.
     */
    public synchronized void init(Context context) {
        if (mDaoSession != null) {
            return;
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        mDaoSession = daoMaster.newSession();
    }

    /**
     * Throws IllegalStateException before init has run.
     */
    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            throw new IllegalStateException("DaoManager.init(Context) has not been called");
        }
        return mDaoSession;
    }
}
