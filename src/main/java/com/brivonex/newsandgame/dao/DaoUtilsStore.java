/*
 * Holds one helper per entity, GoldUser and TaskUser, both working over the same DaoSession taken
 * from DaoManager.
 */
package com.brivonex.newsandgame.dao;

import com.brivonex.newsandgame.bean.GoldUser;
import com.brivonex.newsandgame.bean.GoldUserDao;
import com.brivonex.newsandgame.bean.TaskUser;
import com.brivonex.newsandgame.bean.TaskUserDao;

public class DaoUtilsStore {

    /**
     * Created eagerly when the class is first used, so DaoManager's session must already exist by
     * then; getInstance never returns null.
     */
    private volatile static DaoUtilsStore instance = new DaoUtilsStore();
    private CommonDaoUtils<GoldUser> mUserDaoUtils;

    private CommonDaoUtils<TaskUser> mTaskDaoUtils;

    public static DaoUtilsStore getInstance() {
        return instance;
    }

    private DaoUtilsStore() {
        DaoManager manager = DaoManager.getInstance();
        GoldUserDao mGoldUserDao = manager.getDaoSession().getGoldUserDao();
        TaskUserDao mTaskUserDao = manager.getDaoSession().getTaskUserDao();

        // Each helper pairs the entity class with its own DAO, which CommonDaoUtils uses for
        // insert.
        mUserDaoUtils = new CommonDaoUtils<>(GoldUser.class, mGoldUserDao);
        mTaskDaoUtils = new CommonDaoUtils<>(TaskUser.class, mTaskUserDao);
    }

    public CommonDaoUtils<GoldUser> getUserDaoUtils() {
        return mUserDaoUtils;
    }

    public CommonDaoUtils<TaskUser> getTaskDaoUtils() { return mTaskDaoUtils; }


}
