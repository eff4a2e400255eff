/*
 * Builds one greenDAO session that owns a DAO each for GoldUser and TaskUser. The constructor
 * copies each DAO's config from the shared map, gives the copy an identity scope of the requested
 * type, builds the DAO against this session and registers it by entity class so generic session
 * calls can find it. clear empties both identity caches.
 */
package com.brivonex.newsandgame.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig goldUserDaoConfig;
    private final DaoConfig taskUserDaoConfig;

    private final GoldUserDao goldUserDao;
    private final TaskUserDao taskUserDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap) {
        super(db);

        // The config is cloned so that initIdentityScope changes only this session's copy and not
        // the shared map entry; a map without a GoldUserDao entry makes get return null and this
        // line throw.
        goldUserDaoConfig = daoConfigMap.get(GoldUserDao.class).clone();
        goldUserDaoConfig.initIdentityScope(type);

        taskUserDaoConfig = daoConfigMap.get(TaskUserDao.class).clone();
        taskUserDaoConfig.initIdentityScope(type);

        goldUserDao = new GoldUserDao(goldUserDaoConfig, this);
        taskUserDao = new TaskUserDao(taskUserDaoConfig, this);

        // Registration ties each entity class to its DAO, so session-level insert, load and delete
        // calls for that class are sent to it.
        registerDao(GoldUser.class, goldUserDao);
        registerDao(TaskUser.class, taskUserDao);
    }
    
    /**
     * Only the in-memory identity caches are emptied; stored rows stay as they are, so later loads
     * build fresh entities from the database.
     */
    public void clear() {
        goldUserDaoConfig.clearIdentityScope();
        taskUserDaoConfig.clearIdentityScope();
    }

    public GoldUserDao getGoldUserDao() {
        return goldUserDao;
    }

    public TaskUserDao getTaskUserDao() {
        return taskUserDao;
    }

}
