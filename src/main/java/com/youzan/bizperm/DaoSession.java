/*
 * Builds one DAO per entity for a single session. It copies each DAO's config from the master's
 * map, gives the copy its own identity scope of the requested type, creates the DAO on that copy
 * and registers it, so the generic session methods can route by entity class. The getters return
 * these same DAO instances for the life of the session.
 */
package com.youzan.bizperm;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig shopPermConfig;
    private final DaoConfig staffPermConfig;
    private final DaoConfig bizPermsConfig;

    private final ShopPermDao shopPermDao;
    private final StaffPermDao staffPermDao;
    private final BizPermsDao bizPermsDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives each session its own identity cache instead of sharing one through the
        // master's map; the map must hold an entry for this class or the clone call fails.
        shopPermConfig = daoConfigMap.get(ShopPermDao.class).clone();
        shopPermConfig.initIdentityScope(type);

        staffPermConfig = daoConfigMap.get(StaffPermDao.class).clone();
        staffPermConfig.initIdentityScope(type);

        bizPermsConfig = daoConfigMap.get(BizPermsDao.class).clone();
        bizPermsConfig.initIdentityScope(type);

        shopPermDao = new ShopPermDao(shopPermConfig, this);
        staffPermDao = new StaffPermDao(staffPermConfig, this);
        bizPermsDao = new BizPermsDao(bizPermsConfig, this);

        // Maps each entity class to its DAO, so session calls such as insert(entity) can find the
        // right DAO.
        registerDao(ShopPerm.class, shopPermDao);
        registerDao(StaffPerm.class, staffPermDao);
        registerDao(BizPerms.class, bizPermsDao);
    }

    public BizPermsDao getBizPermsDao() {
        return bizPermsDao;
    }

    public ShopPermDao getShopPermDao() {
        return shopPermDao;
    }

    public StaffPermDao getStaffPermDao() {
        return staffPermDao;
    }

}
