/*
 * Generic greenDAO helper bound to one entity class. insert goes through that entity's own DAO,
 * while the other writes and all reads go through the shared DaoSession, which routes each call to
 * the DAO registered for the entity's class. insertMultiple, update, delete and deleteAll catch
 * every exception, print it and report false, so callers see a boolean instead of an error. The
 * two ...queryByKey methods build their condition on a fixed DAO's Key column, so each fits only
 * the instance created for that entity.
 */
package com.brivonex.newsandgame.dao;

import com.brivonex.newsandgame.bean.DaoSession;
import com.brivonex.newsandgame.bean.GoldUserDao;
import com.brivonex.newsandgame.bean.TaskUserDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class CommonDaoUtils<T> {
    private DaoSession mDaoSession;
    private AbstractDao<T, Long> entityDao;
    private Class<T> entityClass;

    /**
     * Reads the session from DaoManager, so the database must be set up before any instance is
     * built.
     */
    public CommonDaoUtils(Class<T> entityClass, AbstractDao<T, Long> dao) {
        mDaoSession = DaoManager.getInstance().getDaoSession();
        this.entityClass = entityClass;
        this.entityDao = dao;
    }



    public boolean insert(T entity) {
        // greenDAO returns the new row id, and -1 signals that the insert did not happen.
        return entityDao.insert(entity) != -1;
    }

    public boolean insertMultiple(final List<T> pEntityList) {
        try {
            // Runs as one transaction for the whole list: insertOrReplace overwrites rows that
            // have the same primary key, and an exception rolls back every row of the batch.
            mDaoSession.runInTx(new Runnable() {
                @Override
                public void run() {
                    for (T entity : pEntityList) {
                        mDaoSession.insertOrReplace(entity);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean update(T entity) {
        try {
            mDaoSession.update(entity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean delete(T entity) {
        try {
            mDaoSession.delete(entity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteAll() {
        try {
            mDaoSession.deleteAll(entityClass);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public List<T> queryAll() {
        return mDaoSession.loadAll(entityClass);
    }

    public T queryById(String pKey) {
        return mDaoSession.load(entityClass, pKey);
    }

    /**
     * sql is appended to greenDAO's SELECT over the entity's table, so it begins with a WHERE or
     * similar clause, and conditions fill its ? placeholders in order.
     */
    public List<T> queryByNativeSql(String sql, String[] conditions) {
        return mDaoSession.queryRaw(entityClass, sql, conditions);
    }

    public List<T> queryByQueryBuilder(WhereCondition cond, WhereCondition... condMore) {
        QueryBuilder<T> qb = mDaoSession.queryBuilder(entityClass);
        return qb.where(cond, condMore).list();
    }

    public List<T> GoldUserqueryByKey(String s) {
        QueryBuilder<T> qb = mDaoSession.queryBuilder(entityClass);
        return qb.where(GoldUserDao.Properties.Key.eq(s)).list();
    }

    public List<T> TaskUserqueryByKey(String s){
        QueryBuilder<T> qb = mDaoSession.queryBuilder(entityClass);
        return qb.where(TaskUserDao.Properties.Key.eq(s)).list();
    }

}
