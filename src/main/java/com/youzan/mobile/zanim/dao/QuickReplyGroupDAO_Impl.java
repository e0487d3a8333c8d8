/*
 * Implements the quick-reply group DAO directly on Room's RoomDatabase, with rows mapped to
 * GroupEntity by column name. Writes insert or replace groups, delete one group by id, delete all
 * groups, or move QuickReply rows from one groupId to another. Each write runs in its own
 * transaction and returns a row count or ids. Two Flowables re-query GroupEntity whenever that
 * table changes, split by whether adminId is '0', and order results by weight descending. The
 * shared SQL statements are borrowed with acquire and must be returned with release after each
 * use.
 */
package com.youzan.mobile.zanim.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QuickReplyGroupDAO_Impl implements QuickReplyGroupDAO {
    /**
     * Package-visible so that QuickReplyGroupQueryTask can run queries and transactions on the
     * same database.
     */
    final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionOrUpdateAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement updateGroupIdStatement;

    public QuickReplyGroupDAO_Impl(RoomDatabase database) {
        this.database = database;
        // Binds all 13 GroupEntity columns; INSERT OR REPLACE overwrites a row whose key already
        // exists instead of failing.
        this.insertionAdapter = new EntityInsertionAdapter<GroupEntity>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `GroupEntity`(`kdtId`,`name`,`adminId`,`weight`,`id`,`text1`,`int1`,`text2`,`int2`,`text3`,`int3`,`text4`,`int4`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GroupEntity value) {
                // Parameter indices 1 to 13 follow the column list in the query above, so changing
                // either one means changing both. Null strings are bound as SQL NULL, and int
                // fields are widened to long for bindLong.
                stmt.bindLong(1, value.getKdtId());
                if(value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }

                stmt.bindLong(3, value.getAdminId());
                stmt.bindLong(4, (long)value.getWeight());
                stmt.bindLong(5, value.getId());
                if(value.getText1() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getText1());
                }

                stmt.bindLong(7, (long)value.getInt1());
                if(value.getText2() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getText2());
                }

                stmt.bindLong(9, (long)value.getInt2());
                if(value.getText3() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getText3());
                }

                stmt.bindLong(11, (long)value.getInt3());
                if(value.getText4() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getText4());
                }

                stmt.bindLong(13, (long)value.getInt4());
            }
        };
        // Deletes by id alone, so the other fields of the GroupEntity passed in are ignored.
        this.deletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<GroupEntity>(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `GroupEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GroupEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM GroupEntity";
            }
        };
        // Changes the QuickReply table, not GroupEntity; parameter 1 is the new groupId and
        // parameter 2 is the old one.
        this.updateGroupIdStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "UPDATE QuickReply SET groupId = ? WHERE groupId = ?";
            }
        };
    }

    /**
     * Inserts the whole list in one transaction, so if one row fails none are kept. The returned
     * ids come from Room's insertAndReturnIdsList, in the same order as the input.
     */
    @Override
    public List<Long> insertGroups(List<GroupEntity> groups) {
        this.database.beginTransaction();

        List ids;
        try {
            ids = this.insertionAdapter.insertAndReturnIdsList(groups);
            // The transaction is marked successful; if the insert throws, ending it rolls it back instead.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return ids;
    }

    @Override
    public int deleteGroup(GroupEntity group) {
        this.database.beginTransaction();

        int count;
        try {
            // handle returns the number of rows deleted, which is 0 when no row has the given id;
            // the 0 + is the starting value of that sum.
            count = 0 + this.deletionOrUpdateAdapter.handle(group);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }

    @Override
    public int deleteAllGroups() {
        // The statement is acquired before the transaction and released in finally, after
        // endTransaction, so the shared statement is returned even when the delete throws.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();

        int count;
        try {
            count = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }

        return count;
    }

    // Moves quick replies from oldGroupId to newGroupId.
    @Override
    public int countGroups(long oldGroupId, long newGroupId) {
        // Returns the number of QuickReply rows whose groupId matched oldGroupId, for example 3
        // replies in group 5 moved to group 9 returns 3. If oldGroupId equals newGroupId, the rows
        // still count as matched.
        SupportSQLiteStatement _stmt = this.updateGroupIdStatement.acquire();
        this.database.beginTransaction();

        int count;
        try {
            // The order matters: index 1 is the SET value and index 2 is the WHERE value, so
            // swapping them would move rows the wrong way.
            _stmt.bindLong(1, newGroupId);
            _stmt.bindLong(2, oldGroupId);
            count = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateGroupIdStatement.release(_stmt);
        }

        return count;
    }

    // Moves quick replies from oldGroupId to newGroupId.
    @Override
    public int deleteByIdAndShop(long oldGroupId, long newGroupId) {
        // Runs the same shared UPDATE statement with the same binding order as countGroups, and
        // returns the count of QuickReply rows moved.
        SupportSQLiteStatement _stmt = this.updateGroupIdStatement.acquire();
        this.database.beginTransaction();

        int count;
        try {
            _stmt.bindLong(1, newGroupId);
            _stmt.bindLong(2, oldGroupId);
            count = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateGroupIdStatement.release(_stmt);
        }

        return count;
    }

    @Override
    public Flowable<List<GroupEntity>> watchGroups() {
        // Selects groups whose adminId matches '0', highest weight first. The query takes no
        // arguments, so acquire is given 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM GroupEntity WHERE adminId = \'0\' ORDER BY weight DESC", 0);
        // RxRoom.createFlowable runs the Callable again each time the GroupEntity table is
        // invalidated, so subscribers get a fresh full list after every write.
        return RxRoom.createFlowable(this.database, new String[]{"GroupEntity"}, new Callable<List<GroupEntity>>() {
            @Override
            public List<GroupEntity> call() throws Exception {
                // The read runs inside a transaction so that the whole list comes from one
                // consistent snapshot of the table.
                QuickReplyGroupDAO_Impl.this.database.beginTransaction();

                List list;
                try {
                    Cursor _cursor = QuickReplyGroupDAO_Impl.this.database.query(_statement);

                    try {
                        // Column positions are looked up once by name before the loop;
                        // getColumnIndexOrThrow throws if a column is missing from the result.
                        int _cursorIndexOfKdtId = _cursor.getColumnIndexOrThrow("kdtId");
                        int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                        int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
                        int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
                        int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                        int _cursorIndexOfText1 = _cursor.getColumnIndexOrThrow("text1");
                        int _cursorIndexOfInt1 = _cursor.getColumnIndexOrThrow("int1");
                        int _cursorIndexOfText2 = _cursor.getColumnIndexOrThrow("text2");
                        int _cursorIndexOfInt2 = _cursor.getColumnIndexOrThrow("int2");
                        int _cursorIndexOfText3 = _cursor.getColumnIndexOrThrow("text3");
                        int _cursorIndexOfInt3 = _cursor.getColumnIndexOrThrow("int3");
                        int _cursorIndexOfText4 = _cursor.getColumnIndexOrThrow("text4");
                        int _cursorIndexOfInt4 = _cursor.getColumnIndexOrThrow("int4");
                        // The list is sized from the cursor's row count, and an empty table gives
                        // an empty list rather than null.
                        List<GroupEntity> _result = new ArrayList(_cursor.getCount());

                        while(_cursor.moveToNext()) {
                            GroupEntity _item = new GroupEntity();
                            _item.setKdtId(_cursor.getLong(_cursorIndexOfKdtId));
                            _item.setName(_cursor.getString(_cursorIndexOfName));
                            _item.setAdminId(_cursor.getLong(_cursorIndexOfAdminId));
                            _item.setWeight(_cursor.getInt(_cursorIndexOfWeight));
                            _item.setId(_cursor.getLong(_cursorIndexOfId));
                            _item.setText1(_cursor.getString(_cursorIndexOfText1));
                            _item.setInt1(_cursor.getInt(_cursorIndexOfInt1));
                            _item.setText2(_cursor.getString(_cursorIndexOfText2));
                            _item.setInt2(_cursor.getInt(_cursorIndexOfInt2));
                            _item.setText3(_cursor.getString(_cursorIndexOfText3));
                            _item.setInt3(_cursor.getInt(_cursorIndexOfInt3));
                            _item.setText4(_cursor.getString(_cursorIndexOfText4));
                            _item.setInt4(_cursor.getInt(_cursorIndexOfInt4));
                            _result.add(_item);
                        }

                        QuickReplyGroupDAO_Impl.this.database.setTransactionSuccessful();
                        list = _result;
                    } finally {
                        // The cursor is closed in finally so it is not leaked when mapping throws,
                        // and the transaction is then ended in the outer finally.
                        _cursor.close();
                    }
                } finally {
                    QuickReplyGroupDAO_Impl.this.database.endTransaction();
                }

                return list;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<List<GroupEntity>> findAllGroups() {
        // Same as watchGroups except that it keeps groups whose adminId is not '0'.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM GroupEntity WHERE adminId != \'0\' ORDER BY weight DESC", 0);
        return RxRoom.createFlowable(this.database, new String[]{"GroupEntity"}, new Callable<List<GroupEntity>>() {
            @Override
            public List<GroupEntity> call() throws Exception {
                QuickReplyGroupDAO_Impl.this.database.beginTransaction();

                List list;
                try {
                    Cursor _cursor = QuickReplyGroupDAO_Impl.this.database.query(_statement);

                    try {
                        int _cursorIndexOfKdtId = _cursor.getColumnIndexOrThrow("kdtId");
                        int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                        int _cursorIndexOfAdminId = _cursor.getColumnIndexOrThrow("adminId");
                        int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
                        int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                        int _cursorIndexOfText1 = _cursor.getColumnIndexOrThrow("text1");
                        int _cursorIndexOfInt1 = _cursor.getColumnIndexOrThrow("int1");
                        int _cursorIndexOfText2 = _cursor.getColumnIndexOrThrow("text2");
                        int _cursorIndexOfInt2 = _cursor.getColumnIndexOrThrow("int2");
                        int _cursorIndexOfText3 = _cursor.getColumnIndexOrThrow("text3");
                        int _cursorIndexOfInt3 = _cursor.getColumnIndexOrThrow("int3");
                        int _cursorIndexOfText4 = _cursor.getColumnIndexOrThrow("text4");
                        int _cursorIndexOfInt4 = _cursor.getColumnIndexOrThrow("int4");
                        List<GroupEntity> _result = new ArrayList(_cursor.getCount());

                        while(_cursor.moveToNext()) {
                            GroupEntity _item = new GroupEntity();
                            _item.setKdtId(_cursor.getLong(_cursorIndexOfKdtId));
                            _item.setName(_cursor.getString(_cursorIndexOfName));
                            _item.setAdminId(_cursor.getLong(_cursorIndexOfAdminId));
                            _item.setWeight(_cursor.getInt(_cursorIndexOfWeight));
                            _item.setId(_cursor.getLong(_cursorIndexOfId));
                            _item.setText1(_cursor.getString(_cursorIndexOfText1));
                            _item.setInt1(_cursor.getInt(_cursorIndexOfInt1));
                            _item.setText2(_cursor.getString(_cursorIndexOfText2));
                            _item.setInt2(_cursor.getInt(_cursorIndexOfInt2));
                            _item.setText3(_cursor.getString(_cursorIndexOfText3));
                            _item.setInt3(_cursor.getInt(_cursorIndexOfInt3));
                            _item.setText4(_cursor.getString(_cursorIndexOfText4));
                            _item.setInt4(_cursor.getInt(_cursorIndexOfInt4));
                            _result.add(_item);
                        }

                        QuickReplyGroupDAO_Impl.this.database.setTransactionSuccessful();
                        list = _result;
                    } finally {
                        _cursor.close();
                    }
                } finally {
                    QuickReplyGroupDAO_Impl.this.database.endTransaction();
                }

                return list;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }
}
