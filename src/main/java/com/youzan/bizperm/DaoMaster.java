/*
 * Ties the three greenDAO DAOs to schema version 3. It creates or drops all their tables,
 * registers the DAO classes so their configs land in daoConfigMap, and hands out DaoSessions built
 * from that map. OpenHelper creates the tables when a new database is opened, while DevOpenHelper
 * drops and re-creates every table on upgrade, losing stored rows.
 */
package com.youzan.bizperm;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ShopPermDao.createTable(db, ifNotExists);
        StaffPermDao.createTable(db, ifNotExists);
        BizPermsDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ShopPermDao.dropTable(db, ifExists);
        StaffPermDao.dropTable(db, ifExists);
        BizPermsDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Android compares SCHEMA_VERSION with the stored database version to choose between
            // onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }
 
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means an existing table would make this fail; onCreate runs only for a
            // database that has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        protected DevOpenHelper() {
            super(null, null);
        }
 
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true tolerates tables that were missing from the old schema; rows in the
            // dropped tables are lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a DaoConfig in daoConfigMap, which DaoSession looks up by
        // class. A DAO left out here would leave a null entry that fails when the session clones
        // it.
        registerDaoClass(ShopPermDao.class);
        registerDaoClass(StaffPermDao.class);
        registerDaoClass(BizPermsDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Default sessions use a session-wide identity scope, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
