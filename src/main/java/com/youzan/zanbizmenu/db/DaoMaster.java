package com.youzan.zanbizmenu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the menu permission schema (greenDAO): the permission mapping, menu permission and
 * shop grey tables, and the sessions over them.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates the tables (IF NOT EXISTS when asked). */
    public static void createAllTables(Database db, boolean ifNotExists) {
        PermMappingDao.createTable(db, ifNotExists);
        MenuPermDao.createTable(db, ifNotExists);
        ShopGreyDao.createTable(db, ifNotExists);
    }

    /** Drops the tables (IF EXISTS when asked). */
    public static void dropAllTables(Database db, boolean ifExists) {
        PermMappingDao.dropTable(db, ifExists);
        MenuPermDao.dropTable(db, ifExists);
        ShopGreyDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PermMappingDao.class);
        registerDaoClass(MenuPermDao.class);
        registerDaoClass(ShopGreyDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Opens the database and creates the tables on first use. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
}
