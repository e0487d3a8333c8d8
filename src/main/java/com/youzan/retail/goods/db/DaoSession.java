/*
 * Creates the seven goods DAOs for one database and registers them with the base session. The
 * constructor must run in a fixed order: clone each config, give it an identity scope, then build
 * the DAO over it, then register the DAO. The configs stay as fields so that clear() can empty the
 * same scopes the DAOs use. Each DAO receives this session, so the entities it loads can reach the
 * other DAOs through it.
 */
package com.youzan.retail.goods.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The offline goods cache: one DAO for each of the seven entities, all sharing this session's
 * database.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * One config per entity; after initIdentityScope each one carries the identity scope that its
     * DAO and clear() share.
     */
    private final DaoConfig goodsDaoConfig;
    private final DaoConfig sKUDaoConfig;
    private final DaoConfig goodsGroupDaoConfig;
    private final DaoConfig goodsGroupRelationDaoConfig;
    private final DaoConfig goodsPropertyDaoConfig;
    private final DaoConfig goodsSearchDaoConfig;
    private final DaoConfig goodsUnitDaoConfig;

    /**
     * Built once in the constructor; each getter returns the same instance every time.
     */
    private final GoodsDao goodsDao;
    private final SKUDao sKUDao;
    private final GoodsGroupDao goodsGroupDao;
    private final GoodsGroupRelationDao goodsGroupRelationDao;
    private final GoodsPropertyDao goodsPropertyDao;
    private final GoodsSearchDao goodsSearchDao;
    private final GoodsUnitDao goodsUnitDao;

    /**
     * daoConfigMap needs an entry for each of the seven DAO classes: a missing one makes get
     * return null, and the clone call then throws NullPointerException. type picks the identity
     * scope kind used for all seven entities.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Each config is cloned so its identity scope belongs to this session and not to the
        // shared map.
        goodsDaoConfig = daoConfigMap.get(GoodsDao.class).clone();
        goodsDaoConfig.initIdentityScope(type);

        sKUDaoConfig = daoConfigMap.get(SKUDao.class).clone();
        sKUDaoConfig.initIdentityScope(type);

        goodsGroupDaoConfig = daoConfigMap.get(GoodsGroupDao.class).clone();
        goodsGroupDaoConfig.initIdentityScope(type);

        goodsGroupRelationDaoConfig = daoConfigMap.get(GoodsGroupRelationDao.class).clone();
        goodsGroupRelationDaoConfig.initIdentityScope(type);

        goodsPropertyDaoConfig = daoConfigMap.get(GoodsPropertyDao.class).clone();
        goodsPropertyDaoConfig.initIdentityScope(type);

        goodsSearchDaoConfig = daoConfigMap.get(GoodsSearchDao.class).clone();
        goodsSearchDaoConfig.initIdentityScope(type);

        goodsUnitDaoConfig = daoConfigMap.get(GoodsUnitDao.class).clone();
        goodsUnitDaoConfig.initIdentityScope(type);

        // DAOs are built only after their configs have scopes, because a greenDAO DAO takes its
        // config's identity scope when it is constructed; reversing the order would leave the DAOs
        // without the cache that clear() empties.
        goodsDao = new GoodsDao(goodsDaoConfig, this);
        sKUDao = new SKUDao(sKUDaoConfig, this);
        goodsGroupDao = new GoodsGroupDao(goodsGroupDaoConfig, this);
        goodsGroupRelationDao = new GoodsGroupRelationDao(goodsGroupRelationDaoConfig, this);
        goodsPropertyDao = new GoodsPropertyDao(goodsPropertyDaoConfig, this);
        goodsSearchDao = new GoodsSearchDao(goodsSearchDaoConfig, this);
        goodsUnitDao = new GoodsUnitDao(goodsUnitDaoConfig, this);

        // registerDao maps each entity class to its DAO, so that the base session's calls keyed by
        // entity class (insert, load, queryBuilder and the like) reach the right table; an entity
        // class left out would fail there.
        registerDao(Goods.class, goodsDao);
        registerDao(SKU.class, sKUDao);
        registerDao(GoodsGroup.class, goodsGroupDao);
        registerDao(GoodsGroupRelation.class, goodsGroupRelationDao);
        registerDao(GoodsProperty.class, goodsPropertyDao);
        registerDao(GoodsSearch.class, goodsSearchDao);
        registerDao(GoodsUnit.class, goodsUnitDao);
    }

    /**
     * Clears only the cached entities of the DAOs. Rows in the database are untouched.
     */
    public void clear() {
        // After clearing, the next load reads the row again and builds a new object, while objects
        // callers already hold keep their current field values.
        goodsDaoConfig.clearIdentityScope();
        sKUDaoConfig.clearIdentityScope();
        goodsGroupDaoConfig.clearIdentityScope();
        goodsGroupRelationDaoConfig.clearIdentityScope();
        goodsPropertyDaoConfig.clearIdentityScope();
        goodsSearchDaoConfig.clearIdentityScope();
        goodsUnitDaoConfig.clearIdentityScope();
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

    public SKUDao getSKUDao() {
        return sKUDao;
    }

    public GoodsGroupDao getGoodsGroupDao() {
        return goodsGroupDao;
    }

    public GoodsGroupRelationDao getGoodsGroupRelationDao() {
        return goodsGroupRelationDao;
    }

    public GoodsPropertyDao getGoodsPropertyDao() {
        return goodsPropertyDao;
    }

    public GoodsSearchDao getGoodsSearchDao() {
        return goodsSearchDao;
    }

    public GoodsUnitDao getGoodsUnitDao() {
        return goodsUnitDao;
    }

}
