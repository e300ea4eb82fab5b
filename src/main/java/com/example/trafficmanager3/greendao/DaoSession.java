/*
 * Gives one session access to both DAOs. For each DAO, the constructor copies its config from the
 * DaoMaster map, gives the copy its own identity scope of the requested type, then builds a DAO on
 * it and registers it by entity class. As a result, two sessions never share cached entities.
 */
package com.example.trafficmanager3.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.example.trafficmanager3.entity.SplashInfo;
import com.example.trafficmanager3.entity.UserInfo;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig splashInfoDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    private final SplashInfoDao splashInfoDao;
    private final UserInfoDao userInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's config untouched. get returns null, and this line throws, if
        // the map has no entry for the class.
        splashInfoDaoConfig = daoConfigMap.get(SplashInfoDao.class).clone();
        splashInfoDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        splashInfoDao = new SplashInfoDao(splashInfoDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        registerDao(SplashInfo.class, splashInfoDao);
        registerDao(UserInfo.class, userInfoDao);
    }
    
    /**
     * Empties both identity caches, so later loads build fresh objects from the database instead
     * of returning cached ones.
     */
    public void clear() {
        splashInfoDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
    }

    public SplashInfoDao getSplashInfoDao() {
        return splashInfoDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
