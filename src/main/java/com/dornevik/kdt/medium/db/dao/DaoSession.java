package com.dornevik.kdt.medium.db.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The cache database's session: the one {@link CacheDao}, on this session's database, reached
 * through {@code getDao(Cache.class)}.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so its identity scope belongs to this session.
        DaoConfig cacheDaoConfig = daoConfigMap.get(CacheDao.class).clone();
        cacheDaoConfig.initIdentityScope(type);

        registerDao(Cache.class, new CacheDao(cacheDaoConfig, this));
    }
}
