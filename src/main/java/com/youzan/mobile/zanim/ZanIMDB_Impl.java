/*
 * Implements the abstract ZanIMDB as a Room database with two tables, QuickReply and GroupEntity.
 * createOpenHelper wires a RoomOpenHelper delegate into the configured SQLite helper factory. On a
 * fresh file the delegate creates the schema. After a migration it checks the schema against the
 * expected layout. On open it stores the connection and starts invalidation tracking before
 * passing the event to registered callbacks. The DAO getters build their implementations lazily,
 * once per database instance, and clearAllTables wipes all rows while keeping the schema.
 */
package com.youzan.mobile.zanim;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.youzan.mobile.zanim.dao.QuickReplyDAO;
import com.youzan.mobile.zanim.dao.QuickReplyDAO_Impl;
import com.youzan.mobile.zanim.dao.QuickReplyGroupDAO;
import com.youzan.mobile.zanim.dao.QuickReplyGroupDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class ZanIMDB_Impl extends ZanIMDB {
  /**
   * Cached DAO instance. It is volatile so that the unlocked null check in the getter sees an
   * instance fully published by another thread.
   */
  private volatile QuickReplyDAO quickReplyDao;

  private volatile QuickReplyGroupDAO quickReplyGroupDao;

  @Override
  public QuickReplyDAO getQuickReplyDao() {
    // Double-checked locking: once the field is set, the fast path skips the lock. The second
    // check inside the lock stops two threads that both passed the first check from each building
    // a DAO.
    if (quickReplyDao != null) {
      return quickReplyDao;
    } else {
      synchronized(this) {
        if(quickReplyDao == null) {
          quickReplyDao = new QuickReplyDAO_Impl(this);
        }
        return quickReplyDao;
      }
    }
  }

  @Override
  public QuickReplyGroupDAO getQuickReplyGroupDao() {
    // Same double-checked locking as getQuickReplyDao, on the same monitor (this), so both getters
    // serialize only while creating.
    if (quickReplyGroupDao != null) {
      return quickReplyGroupDao;
    } else {
      synchronized(this) {
        if(quickReplyGroupDao == null) {
          quickReplyGroupDao = new QuickReplyGroupDAO_Impl(this);
        }
        return quickReplyGroupDao;
      }
    }
  }

  /**
   * Empties both tables in one transaction, then checkpoints the log and compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow main-thread
    // queries, because the deletes and VACUUM below can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `QuickReply`");
      _db.execSQL("DELETE FROM `GroupEntity`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete throws. The transaction is ended first, and it rolls back unless
      // marked successful. The write-ahead log is then checkpointed into the main file. VACUUM
      // cannot run inside a transaction, so it is skipped while a caller's outer transaction is
      // still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created in createAllTables, since the tracker watches
    // changes only on the tables listed here.
    return new InvalidationTracker(this, "QuickReply","GroupEntity");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The two hash strings passed after the delegate are
    // the expected schema identity, checked against what room_master_table holds when an existing
    // file is opened.
    RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id autoincrements, and every column carries NOT NULL with no default, so each insert
        // must supply all 20 non-id columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QuickReply` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adminId` TEXT NOT NULL, `kdtId` TEXT NOT NULL, `message` TEXT NOT NULL, `keyword` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `weight` INTEGER NOT NULL, `count` INTEGER NOT NULL, `index` INTEGER NOT NULL, `groupName` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL, `version` INTEGER NOT NULL, `text1` TEXT NOT NULL, `int1` INTEGER NOT NULL, `text2` TEXT NOT NULL, `int2` INTEGER NOT NULL, `text3` TEXT NOT NULL, `int3` INTEGER NOT NULL, `text4` TEXT NOT NULL, `int4` INTEGER NOT NULL)");
        // Each index below is single-column and non-unique. validateMigration expects exactly
        // these 14 index names, so renaming or dropping one fails the post-migration check.
        _db.execSQL("CREATE  INDEX `index_QuickReply_weight` ON `QuickReply` (`weight`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_count` ON `QuickReply` (`count`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_index` ON `QuickReply` (`index`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_groupName` ON `QuickReply` (`groupName`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_isDeleted` ON `QuickReply` (`isDeleted`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_version` ON `QuickReply` (`version`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_text1` ON `QuickReply` (`text1`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_int1` ON `QuickReply` (`int1`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_text2` ON `QuickReply` (`text2`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_int2` ON `QuickReply` (`int2`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_text3` ON `QuickReply` (`text3`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_int3` ON `QuickReply` (`int3`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_text4` ON `QuickReply` (`text4`)");
        _db.execSQL("CREATE  INDEX `index_QuickReply_int4` ON `QuickReply` (`int4`)");
        // id is the primary key without AUTOINCREMENT. kdtId and adminId are INTEGER here but TEXT
        // in QuickReply, so values do not compare alike across the two tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupEntity` (`kdtId` INTEGER NOT NULL, `name` TEXT NOT NULL, `adminId` INTEGER NOT NULL, `weight` INTEGER NOT NULL, `id` INTEGER NOT NULL, `text1` TEXT NOT NULL, `int1` INTEGER NOT NULL, `text2` TEXT NOT NULL, `int2` INTEGER NOT NULL, `text3` TEXT NOT NULL, `int3` INTEGER NOT NULL, `text4` TEXT NOT NULL, `int4` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_text1` ON `GroupEntity` (`text1`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_int1` ON `GroupEntity` (`int1`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_text2` ON `GroupEntity` (`text2`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_int2` ON `GroupEntity` (`int2`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_text3` ON `GroupEntity` (`text3`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_int3` ON `GroupEntity` (`int3`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_text4` ON `GroupEntity` (`text4`)");
        _db.execSQL("CREATE  INDEX `index_GroupEntity_int4` ON `GroupEntity` (`int4`)");
        // Records the schema identity hash, which later opens compare to catch a schema that
        // changed without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"267a56f061e89525ad602aa659331d28\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables. A destructive migration calls this and then
        // createAllTables to rebuild the schema from scratch.
        _db.execSQL("DROP TABLE IF EXISTS `QuickReply`");
        _db.execSQL("DROP TABLE IF EXISTS `GroupEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Each registered RoomDatabase.Callback gets onCreate in list order, after the tables
        // above exist.
        if (ZanIMDB_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ZanIMDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) ZanIMDB_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and invalidation tracking is initialized before user callbacks
        // run, so a callback that queries through this database finds it ready.
        ZanIMDB_Impl.this.mDatabase = _db;
        ZanIMDB_Impl.this.internalInitInvalidationTracker(_db);
        if (ZanIMDB_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = ZanIMDB_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) ZanIMDB_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the schema expected for QuickReply and compares it with what TableInfo.read finds
        // in the migrated file. Each column entry gives its name, SQL type, NOT NULL flag and
        // primary-key position, where 1 marks id and 0 marks a non-key column. A mismatch aborts
        // the open with both layouts in the message.
        final HashMap<String, TableInfo.Column> _columnsQuickReply = new HashMap<String, TableInfo.Column>(21);
        _columnsQuickReply.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQuickReply.put("adminId", new TableInfo.Column("adminId", "TEXT", true, 0));
        _columnsQuickReply.put("kdtId", new TableInfo.Column("kdtId", "TEXT", true, 0));
        _columnsQuickReply.put("message", new TableInfo.Column("message", "TEXT", true, 0));
        _columnsQuickReply.put("keyword", new TableInfo.Column("keyword", "TEXT", true, 0));
        _columnsQuickReply.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        _columnsQuickReply.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0));
        _columnsQuickReply.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0));
        _columnsQuickReply.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsQuickReply.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsQuickReply.put("groupName", new TableInfo.Column("groupName", "TEXT", true, 0));
        _columnsQuickReply.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0));
        _columnsQuickReply.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        _columnsQuickReply.put("text1", new TableInfo.Column("text1", "TEXT", true, 0));
        _columnsQuickReply.put("int1", new TableInfo.Column("int1", "INTEGER", true, 0));
        _columnsQuickReply.put("text2", new TableInfo.Column("text2", "TEXT", true, 0));
        _columnsQuickReply.put("int2", new TableInfo.Column("int2", "INTEGER", true, 0));
        _columnsQuickReply.put("text3", new TableInfo.Column("text3", "TEXT", true, 0));
        _columnsQuickReply.put("int3", new TableInfo.Column("int3", "INTEGER", true, 0));
        _columnsQuickReply.put("text4", new TableInfo.Column("text4", "TEXT", true, 0));
        _columnsQuickReply.put("int4", new TableInfo.Column("int4", "INTEGER", true, 0));
        // An empty set means any foreign key added by a migration also makes the tables unequal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuickReply = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuickReply = new HashSet<TableInfo.Index>(14);
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_weight", false, Arrays.asList("weight")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_count", false, Arrays.asList("count")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_index", false, Arrays.asList("index")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_groupName", false, Arrays.asList("groupName")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_isDeleted", false, Arrays.asList("isDeleted")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_version", false, Arrays.asList("version")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_text1", false, Arrays.asList("text1")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_int1", false, Arrays.asList("int1")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_text2", false, Arrays.asList("text2")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_int2", false, Arrays.asList("int2")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_text3", false, Arrays.asList("text3")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_int3", false, Arrays.asList("int3")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_text4", false, Arrays.asList("text4")));
        _indicesQuickReply.add(new TableInfo.Index("index_QuickReply_int4", false, Arrays.asList("int4")));
        final TableInfo _infoQuickReply = new TableInfo("QuickReply", _columnsQuickReply, _foreignKeysQuickReply, _indicesQuickReply);
        final TableInfo _existingQuickReply = TableInfo.read(_db, "QuickReply");
        // The comparison covers columns and foreign keys and, when both sides have them, indices.
        // A migration must therefore reproduce every index name above, not only the columns.
        if (! _infoQuickReply.equals(_existingQuickReply)) {
          throw new IllegalStateException("Migration didn't properly handle QuickReply(com.youzan.mobile.zanim.model.QuickReply).\n"
                  + " Expected:\n" + _infoQuickReply + "\n"
                  + " Found:\n" + _existingQuickReply);
        }
        // Same check for GroupEntity: 13 columns with id at primary-key position 1, no foreign
        // keys and eight indices.
        final HashMap<String, TableInfo.Column> _columnsGroupEntity = new HashMap<String, TableInfo.Column>(13);
        _columnsGroupEntity.put("kdtId", new TableInfo.Column("kdtId", "INTEGER", true, 0));
        _columnsGroupEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsGroupEntity.put("adminId", new TableInfo.Column("adminId", "INTEGER", true, 0));
        _columnsGroupEntity.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0));
        _columnsGroupEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsGroupEntity.put("text1", new TableInfo.Column("text1", "TEXT", true, 0));
        _columnsGroupEntity.put("int1", new TableInfo.Column("int1", "INTEGER", true, 0));
        _columnsGroupEntity.put("text2", new TableInfo.Column("text2", "TEXT", true, 0));
        _columnsGroupEntity.put("int2", new TableInfo.Column("int2", "INTEGER", true, 0));
        _columnsGroupEntity.put("text3", new TableInfo.Column("text3", "TEXT", true, 0));
        _columnsGroupEntity.put("int3", new TableInfo.Column("int3", "INTEGER", true, 0));
        _columnsGroupEntity.put("text4", new TableInfo.Column("text4", "TEXT", true, 0));
        _columnsGroupEntity.put("int4", new TableInfo.Column("int4", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupEntity = new HashSet<TableInfo.Index>(8);
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_text1", false, Arrays.asList("text1")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_int1", false, Arrays.asList("int1")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_text2", false, Arrays.asList("text2")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_int2", false, Arrays.asList("int2")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_text3", false, Arrays.asList("text3")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_int3", false, Arrays.asList("int3")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_text4", false, Arrays.asList("text4")));
        _indicesGroupEntity.add(new TableInfo.Index("index_GroupEntity_int4", false, Arrays.asList("int4")));
        final TableInfo _infoGroupEntity = new TableInfo("GroupEntity", _columnsGroupEntity, _foreignKeysGroupEntity, _indicesGroupEntity);
        final TableInfo _existingGroupEntity = TableInfo.read(_db, "GroupEntity");
        if (! _infoGroupEntity.equals(_existingGroupEntity)) {
          throw new IllegalStateException("Migration didn't properly handle GroupEntity(com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity).\n"
                  + " Expected:\n" + _infoGroupEntity + "\n"
                  + " Found:\n" + _existingGroupEntity);
        }
      }
    }, "267a56f061e89525ad602aa659331d28", "dde11c018c45fbede18ec67f4e552036");
    // The Room configuration's context and file name, plus the callback built above, go to the
    // configured factory, which produces the concrete SQLite helper returned to Room.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
