/*
 * greenDAO session that builds and registers one DAO each for PermMapping, MenuPerm and ShopGrey.
 * All three DAOs share the same database, identity scope type and config map, given once at
 * construction.
 */
package com.youzan.zanbizmenu.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig permMappingDaoConfig;
    private final DaoConfig menuPermDaoConfig;
    private final DaoConfig shopGreyDaoConfig;

    private final PermMappingDao permMappingDao;
    private final MenuPermDao menuPermDao;
    private final ShopGreyDao shopGreyDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Clones keep this session's identity scope apart from the configs in the map. The map
        // must hold an entry for each of the three DAO classes, or get returns null and clone
        // throws.
        permMappingDaoConfig = daoConfigMap.get(PermMappingDao.class).clone();
        permMappingDaoConfig.initIdentityScope(type);

        menuPermDaoConfig = daoConfigMap.get(MenuPermDao.class).clone();
        menuPermDaoConfig.initIdentityScope(type);

        shopGreyDaoConfig = daoConfigMap.get(ShopGreyDao.class).clone();
        shopGreyDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config's identity scope is initialized.
        permMappingDao = new PermMappingDao(permMappingDaoConfig, this);
        menuPermDao = new MenuPermDao(menuPermDaoConfig, this);
        shopGreyDao = new ShopGreyDao(shopGreyDaoConfig, this);

        // Registration lets the base session's generic entity methods find each DAO by entity
        // class.
        registerDao(PermMapping.class, permMappingDao);
        registerDao(MenuPerm.class, menuPermDao);
        registerDao(ShopGrey.class, shopGreyDao);
    }

    public void clear() {
        // Empties the cached entities in all three identity scopes; rows in the database stay
        // untouched.
        permMappingDaoConfig.clearIdentityScope();
        menuPermDaoConfig.clearIdentityScope();
        shopGreyDaoConfig.clearIdentityScope();
    }

    public PermMappingDao getPermMappingDao() {
        return permMappingDao;
    }

    public MenuPermDao getMenuPermDao() {
        return menuPermDao;
    }

    public ShopGreyDao getShopGreyDao() {
        return shopGreyDao;
    }

}
