/*
 * Implements QuickReplyDAO on a Room RoomDatabase for the QuickReply table. Writes go through
 * objects built once in the constructor: an insertion adapter, a delete-by-id adapter and three
 * shared prepared statements. Each write runs between beginTransaction, setTransactionSuccessful
 * and endTransaction, so an exception rolls it back. Reads bind a RoomSQLiteQuery, then page it
 * through a LimitOffsetDataSource, run it once per subscription as a Maybe or Single, or re-run it
 * as a Flowable when the table changes. Every read skips rows by isDeleted and maps each cursor
 * row to a QuickReply through the same 21-column mapping.
 */
package com.youzan.mobile.zanim.dao;

import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.youzan.mobile.zanim.model.QuickReply;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Database Access Object for quick Reply table.
 */
public class QuickReplyDAO_Impl implements QuickReplyDAO {
    /**
     * Every adapter, statement, query and transaction in this class runs on this database; the
     * anonymous factories and callables reach it as QuickReplyDAO_Impl.this.database.
     */
    final RoomDatabase database;
    /**
     * Built once and reused by insert and insertAll; it binds all 21 QuickReply fields in the
     * column order of its INSERT OR REPLACE statement.
     */
    private final EntityInsertionAdapter __insertionAdapterOfQuickReply;
    /**
     * Used only by deleteAll; its statement matches on the id key, so every other field of the
     * passed replies is ignored.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfQuickReply;
    /**
     * Shared holders like this one hand out a compiled statement on acquire, which must be
     * returned with release; the methods using them release in a finally block so an exception
     * still returns the statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfIncrementCount;
    /**
     * Backs deleteByGroupId; the group id is bound at the single placeholder on each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByGroupId;
    /**
     * Backs deleteById; it does the same as the deletion adapter but takes a bare id instead of a
     * QuickReply.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Only wires the database into the adapters and statement holders; the SQL text each
     * createQuery returns is what those holders compile when they are first used.
     */
    public QuickReplyDAO_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // The placeholder order in createQuery and the bind numbers below form one contract:
        // adding, removing or reordering a column means changing both, or values land in the wrong
        // columns.
        this.__insertionAdapterOfQuickReply = new EntityInsertionAdapter<QuickReply>(roomDatabase) {
            @Override
            protected String createQuery() {
                // INSERT OR REPLACE overwrites a row whose key already exists instead of failing.
                // nullif(?, 0) turns an id of 0 into NULL, so when id is the integer primary key
                // SQLite picks a fresh rowid: a reply with id 0 becomes a new row, while one with
                // id 42 replaces row 42. `index` is back-quoted because INDEX is an SQL keyword;
                // hand-written SQL that names this column needs the same quoting.
                return "INSERT OR REPLACE INTO `QuickReply`(`id`,`adminId`,`kdtId`,`message`,`keyword`,`updatedAt`,`groupId`,`weight`,`count`,`index`,`groupName`,`isDeleted`,`version`,`text1`,`int1`,`text2`,`int2`,`text3`,`int3`,`text4`,`int4`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, QuickReply reply) {
                // The id is always bound as a number here; the SQL, not this code, decides whether
                // 0 means "assign a new key".
                statement.bindLong(1, reply.getId());
                // Each String field is checked first and a null is sent through bindNull, so SQL
                // NULL is stored rather than bindString being handed a null.
                if (reply.getAdminId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, reply.getAdminId());
                }

                if (reply.getKdtId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, reply.getKdtId());
                }

                if (reply.getMessage() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, reply.getMessage());
                }

                if (reply.getKeyword() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, reply.getKeyword());
                }

                // Primitive fields need no null check. The int getters are widened to long by
                // bindLong, so weight, count and index go in unchanged.
                statement.bindLong(6, reply.getUpdatedAt());
                statement.bindLong(7, reply.getGroupId());
                statement.bindLong(8, reply.getWeight());
                statement.bindLong(9, reply.getCount());
                statement.bindLong(10, reply.getIndex());
                if (reply.getGroupName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, reply.getGroupName());
                }

                // The isDeleted flag is stored as a plain integer, and the read queries filter on
                // it: most keep only rows where it is 0, while findRecentReplies and
                // findDefaultReplies keep every value except 1.
                statement.bindLong(12, reply.getIsDeleted());
                statement.bindLong(13, reply.getVersion());
                // The four text/int pairs follow the same rule as the named fields: texts may be
                // NULL, ints are always bound as numbers.
                if (reply.getText1() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, reply.getText1());
                }

                statement.bindLong(15, reply.getInt1());
                if (reply.getText2() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, reply.getText2());
                }

                statement.bindLong(17, reply.getInt2());
                if (reply.getText3() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, reply.getText3());
                }

                statement.bindLong(19, reply.getInt3());
                if (reply.getText4() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, reply.getText4());
                }

                // Placeholder 21 is the last one; a 22nd column would need both a new `?` in
                // createQuery and a new bind here.
                statement.bindLong(21, reply.getInt4());
            }
        };
        // Used only through handleMultiple in deleteAll; a reply whose id is not in the table
        // deletes nothing and contributes 0 to the count.
        this.__deletionAdapterOfQuickReply = new EntityDeletionOrUpdateAdapter<QuickReply>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `QuickReply` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, QuickReply reply) {
                // Only the key is bound, so a stale or partly filled QuickReply still deletes the
                // right row as long as its id is correct.
                statement.bindLong(1, reply.getId());
            }
        };
        // The increment happens inside SQLite as count = count + 1, so no value is read into Java
        // and written back; a row with count 4 becomes 5 even if another writer touched it in
        // between.
        this.__preparedStmtOfIncrementCount = new SharedSQLiteStatement(roomDatabase) {
            @Override
            protected String createQuery() {
                return "UPDATE QuickReply SET count = count + 1 WHERE id = ?";
            }
        };
        // Removes the matching rows outright, whatever their isDeleted flag, unlike the read
        // queries, which only hide flagged rows.
        this.__preparedStmtOfDeleteByGroupId = new SharedSQLiteStatement(roomDatabase) {
            @Override
            protected String createQuery() {
                return "DELETE FROM QuickReply WHERE groupId = ?";
            }
        };
        // An id with no matching row makes the DELETE affect 0 rows, and deleteById returns that
        // 0.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(roomDatabase) {
            @Override
            protected String createQuery() {
                return "DELETE FROM QuickReply WHERE id = ?";
            }
        };
    }

    @Override
    public int deleteAll(List<QuickReply> replies) {
        // All deletes share one transaction: if any of them throws, endTransaction runs without
        // the success mark and none of the rows are removed.
        this.database.beginTransaction();
        int count;

        try {
            count = this.__deletionAdapterOfQuickReply.handleMultiple(replies) + 0;
            // The success mark comes after the work and before endTransaction; an exception skips
            // it, so the finally block rolls back instead of committing.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }

    @Override
    public DataSource.Factory<Integer, QuickReply> queryByGroupId(long groupId) {
        // The argument count 1 must equal the number of `?` in the SQL; the group id fills that
        // one slot.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE groupId = ? AND isDeleted = 0 ORDER BY count DESC", 1);
        query.bindLong(1, groupId);
        return new DataSource.Factory<Integer, QuickReply>() {
            @Override
            public LimitOffsetDataSource<QuickReply> create() {
                // The true flag makes the data source run its row count and each page load in a
                // transaction, so the total and the page contents come from the same state of the
                // table.
                return new LimitOffsetDataSource<QuickReply>(QuickReplyDAO_Impl.this.database, query, true, "QuickReply") {
                    @Override
                    protected List<QuickReply> convertRows(Cursor cursor) {
                        int indexOfId = cursor.getColumnIndexOrThrow("id");
                        int indexOfAdminId = cursor.getColumnIndexOrThrow("adminId");
                        int indexOfKdtId = cursor.getColumnIndexOrThrow("kdtId");
                        int indexOfMessage = cursor.getColumnIndexOrThrow("message");
                        int indexOfKeyword = cursor.getColumnIndexOrThrow("keyword");
                        int indexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
                        int indexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
                        int indexOfWeight = cursor.getColumnIndexOrThrow("weight");
                        int indexOfCount = cursor.getColumnIndexOrThrow("count");
                        int indexOfIndex = cursor.getColumnIndexOrThrow("index");
                        int indexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
                        int indexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
                        int indexOfVersion = cursor.getColumnIndexOrThrow("version");
                        int indexOfText1 = cursor.getColumnIndexOrThrow("text1");
                        int indexOfInt1 = cursor.getColumnIndexOrThrow("int1");
                        int indexOfText2 = cursor.getColumnIndexOrThrow("text2");
                        int indexOfInt2 = cursor.getColumnIndexOrThrow("int2");
                        int indexOfText3 = cursor.getColumnIndexOrThrow("text3");
                        int indexOfInt3 = cursor.getColumnIndexOrThrow("int3");
                        int indexOfText4 = cursor.getColumnIndexOrThrow("text4");
                        int indexOfInt4 = cursor.getColumnIndexOrThrow("int4");
                        // The list is sized to the page's row count up front; a page with no rows
                        // yields an empty list, not null.
                        List<QuickReply> replies = new ArrayList<>(cursor.getCount());

                        // A fresh cursor starts before its first row, so moveToNext both advances
                        // and ends the loop after the last row.
                        while(cursor.moveToNext()) {
                            QuickReply reply = new QuickReply();
                            reply.setId(cursor.getLong(indexOfId));
                            // String columns come back as null when the stored value is SQL NULL,
                            // matching the bindNull calls in the insertion adapter.
                            reply.setAdminId(cursor.getString(indexOfAdminId));
                            reply.setKdtId(cursor.getString(indexOfKdtId));
                            reply.setMessage(cursor.getString(indexOfMessage));
                            reply.setKeyword(cursor.getString(indexOfKeyword));
                            reply.setUpdatedAt(cursor.getLong(indexOfUpdatedAt));
                            reply.setGroupId(cursor.getLong(indexOfGroupId));
                            // weight, count and index are read with getInt, the same width their
                            // setters take.
                            reply.setWeight(cursor.getInt(indexOfWeight));
                            reply.setCount(cursor.getInt(indexOfCount));
                            reply.setIndex(cursor.getInt(indexOfIndex));
                            reply.setGroupName(cursor.getString(indexOfGroupName));
                            // The flag is copied as stored, so a caller sees the exact isDeleted
                            // value even though this query only returns rows where it is 0.
                            reply.setIsDeleted(cursor.getInt(indexOfIsDeleted));
                            reply.setVersion(cursor.getLong(indexOfVersion));
                            reply.setText1(cursor.getString(indexOfText1));
                            reply.setInt1(cursor.getInt(indexOfInt1));
                            reply.setText2(cursor.getString(indexOfText2));
                            reply.setInt2(cursor.getInt(indexOfInt2));
                            reply.setText3(cursor.getString(indexOfText3));
                            reply.setInt3(cursor.getInt(indexOfInt3));
                            reply.setText4(cursor.getString(indexOfText4));
                            reply.setInt4(cursor.getInt(indexOfInt4));
                            // Rows are appended in cursor order, so the list keeps the count DESC
                            // order of the SQL.
                            replies.add(reply);
                        }

                        return replies;
                    }
                };
            }
        };
    }

    @Override
    public DataSource.Factory<Integer, QuickReply> queryAll() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE isDeleted = 0 ORDER BY count DESC", 0);
        return new DataSource.Factory<Integer, QuickReply>() {
            @Override
            public LimitOffsetDataSource<QuickReply> create() {
                // As in queryByGroupId, the table name makes the data source invalidate on any
                // write to QuickReply, including incrementCount, so the list is re-read in its new
                // count order.
                return new LimitOffsetDataSource<QuickReply>(QuickReplyDAO_Impl.this.database, query, true, "QuickReply") {
                    @Override
                    protected List<QuickReply> convertRows(Cursor cursor) {
                        // This column-to-field mapping repeats in every read method; a schema
                        // change has to be applied to each copy or that method will miss or
                        // misread the new column.
                        int indexOfId = cursor.getColumnIndexOrThrow("id");
                        int indexOfAdminId = cursor.getColumnIndexOrThrow("adminId");
                        int indexOfKdtId = cursor.getColumnIndexOrThrow("kdtId");
                        int indexOfMessage = cursor.getColumnIndexOrThrow("message");
                        int indexOfKeyword = cursor.getColumnIndexOrThrow("keyword");
                        int indexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
                        int indexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
                        int indexOfWeight = cursor.getColumnIndexOrThrow("weight");
                        int indexOfCount = cursor.getColumnIndexOrThrow("count");
                        int indexOfIndex = cursor.getColumnIndexOrThrow("index");
                        int indexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
                        int indexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
                        int indexOfVersion = cursor.getColumnIndexOrThrow("version");
                        int indexOfText1 = cursor.getColumnIndexOrThrow("text1");
                        int indexOfInt1 = cursor.getColumnIndexOrThrow("int1");
                        int indexOfText2 = cursor.getColumnIndexOrThrow("text2");
                        int indexOfInt2 = cursor.getColumnIndexOrThrow("int2");
                        int indexOfText3 = cursor.getColumnIndexOrThrow("text3");
                        int indexOfInt3 = cursor.getColumnIndexOrThrow("int3");
                        int indexOfText4 = cursor.getColumnIndexOrThrow("text4");
                        int indexOfInt4 = cursor.getColumnIndexOrThrow("int4");
                        // Rows with equal count can come back in any order relative to each other,
                        // because the SQL sorts on count alone.
                        List<QuickReply> replies = new ArrayList<>(cursor.getCount());

                        while(cursor.moveToNext()) {
                            QuickReply reply = new QuickReply();
                            reply.setId(cursor.getLong(indexOfId));
                            reply.setAdminId(cursor.getString(indexOfAdminId));
                            reply.setKdtId(cursor.getString(indexOfKdtId));
                            reply.setMessage(cursor.getString(indexOfMessage));
                            reply.setKeyword(cursor.getString(indexOfKeyword));
                            reply.setUpdatedAt(cursor.getLong(indexOfUpdatedAt));
                            reply.setGroupId(cursor.getLong(indexOfGroupId));
                            reply.setWeight(cursor.getInt(indexOfWeight));
                            reply.setCount(cursor.getInt(indexOfCount));
                            reply.setIndex(cursor.getInt(indexOfIndex));
                            reply.setGroupName(cursor.getString(indexOfGroupName));
                            reply.setIsDeleted(cursor.getInt(indexOfIsDeleted));
                            reply.setVersion(cursor.getLong(indexOfVersion));
                            reply.setText1(cursor.getString(indexOfText1));
                            reply.setInt1(cursor.getInt(indexOfInt1));
                            reply.setText2(cursor.getString(indexOfText2));
                            reply.setInt2(cursor.getInt(indexOfInt2));
                            reply.setText3(cursor.getString(indexOfText3));
                            reply.setInt3(cursor.getInt(indexOfInt3));
                            reply.setText4(cursor.getString(indexOfText4));
                            reply.setInt4(cursor.getInt(indexOfInt4));
                            replies.add(reply);
                        }

                        return replies;
                    }
                };
            }
        };
    }

    @Override
    public long insert(QuickReply reply) {
        // Running even a single insert in an explicit transaction gives it the same
        // commit-or-roll-back handling as the batch methods.
        this.database.beginTransaction();
        long id;

        try {
            id = this.__insertionAdapterOfQuickReply.insertAndReturnId(reply);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return id;
    }

    @Override
    public Maybe<List<QuickReply>> findRecentReplies() {
        // isDeleted != 1 is looser than the isDeleted = 0 used elsewhere: a row with isDeleted 2
        // shows up here but not in queryAll.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE adminId = 0 AND isDeleted != 1 ORDER BY version DESC", 0);
        return Maybe.fromCallable(new Callable<List<QuickReply>>() {
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<QuickReply> call() throws Exception {
                // The read and the mapping happen inside one transaction, so the rows being mapped
                // cannot be changed part way through by another writer on this database.
                QuickReplyDAO_Impl.this.database.beginTransaction();

                List<QuickReply> result;
                try {
                    // The query runs on the bound RoomSQLiteQuery; the cursor must be closed in
                    // every case, which the nested finally guarantees.
                    Cursor cursor = QuickReplyDAO_Impl.this.database.query(query);

                    try {
                        int indexOfId = cursor.getColumnIndexOrThrow("id");
                        int indexOfAdminId = cursor.getColumnIndexOrThrow("adminId");
                        int indexOfKdtId = cursor.getColumnIndexOrThrow("kdtId");
                        int indexOfMessage = cursor.getColumnIndexOrThrow("message");
                        int indexOfKeyword = cursor.getColumnIndexOrThrow("keyword");
                        int indexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
                        int indexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
                        int indexOfWeight = cursor.getColumnIndexOrThrow("weight");
                        int indexOfCount = cursor.getColumnIndexOrThrow("count");
                        int indexOfIndex = cursor.getColumnIndexOrThrow("index");
                        int indexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
                        int indexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
                        int indexOfVersion = cursor.getColumnIndexOrThrow("version");
                        int indexOfText1 = cursor.getColumnIndexOrThrow("text1");
                        int indexOfInt1 = cursor.getColumnIndexOrThrow("int1");
                        int indexOfText2 = cursor.getColumnIndexOrThrow("text2");
                        int indexOfInt2 = cursor.getColumnIndexOrThrow("int2");
                        int indexOfText3 = cursor.getColumnIndexOrThrow("text3");
                        int indexOfInt3 = cursor.getColumnIndexOrThrow("int3");
                        int indexOfText4 = cursor.getColumnIndexOrThrow("text4");
                        int indexOfInt4 = cursor.getColumnIndexOrThrow("int4");
                        List<QuickReply> replies = new ArrayList<>(cursor.getCount());

                        while(cursor.moveToNext()) {
                            QuickReply reply = new QuickReply();
                            reply.setId(cursor.getLong(indexOfId));
                            reply.setAdminId(cursor.getString(indexOfAdminId));
                            reply.setKdtId(cursor.getString(indexOfKdtId));
                            reply.setMessage(cursor.getString(indexOfMessage));
                            reply.setKeyword(cursor.getString(indexOfKeyword));
                            reply.setUpdatedAt(cursor.getLong(indexOfUpdatedAt));
                            reply.setGroupId(cursor.getLong(indexOfGroupId));
                            reply.setWeight(cursor.getInt(indexOfWeight));
                            reply.setCount(cursor.getInt(indexOfCount));
                            reply.setIndex(cursor.getInt(indexOfIndex));
                            reply.setGroupName(cursor.getString(indexOfGroupName));
                            reply.setIsDeleted(cursor.getInt(indexOfIsDeleted));
                            reply.setVersion(cursor.getLong(indexOfVersion));
                            reply.setText1(cursor.getString(indexOfText1));
                            reply.setInt1(cursor.getInt(indexOfInt1));
                            reply.setText2(cursor.getString(indexOfText2));
                            reply.setInt2(cursor.getInt(indexOfInt2));
                            reply.setText3(cursor.getString(indexOfText3));
                            reply.setInt3(cursor.getInt(indexOfInt3));
                            reply.setText4(cursor.getString(indexOfText4));
                            reply.setInt4(cursor.getInt(indexOfInt4));
                            replies.add(reply);
                        }

                        // The success mark comes only after every row is mapped; if mapping
                        // throws, the transaction ends without it and the exception reaches the
                        // subscriber as an error.
                        QuickReplyDAO_Impl.this.database.setTransactionSuccessful();
                        result = replies;
                    } finally {
                        // The cursor closes in the inner finally before the outer finally ends the
                        // transaction, so no open cursor outlives it.
                        cursor.close();
                    }
                } finally {
                    QuickReplyDAO_Impl.this.database.endTransaction();
                }

                return result;
            }
        });
    }

    @Override
    public int deleteByGroupId(long groupId) {
        // The statement is acquired before the transaction begins and released after it ends; if
        // it is not released, the shared holder creates a new statement on the next acquire.
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteByGroupId.acquire();
        this.database.beginTransaction();
        int count;

        try {
            // Binding happens inside the try so that a failure here still ends the transaction and
            // releases the statement.
            statement.bindLong(1, groupId);
            count = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction so the statement is not handed to another caller while
            // this transaction is still open.
            this.__preparedStmtOfDeleteByGroupId.release(statement);
        }

        return count;
    }

    @Override
    public int deleteByIds(List<Long> ids) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM QuickReply WHERE id IN (");
        // An empty list appends no placeholders, giving IN (), which SQLite accepts and which
        // matches no row, so the call returns 0.
        StringUtil.appendPlaceholders(builder, ids.size());
        builder.append(")");
        String query = builder.toString();
        SupportSQLiteStatement statement = this.database.compileStatement(query);
        int argIndex = 1;

        // argIndex starts at 1 and advances with the iterator, so placeholder k receives list
        // element k - 1.
        for(Iterator<Long> iterator = ids.iterator(); iterator.hasNext(); ++argIndex) {
            Long id = iterator.next();
            // A null element binds SQL NULL; id IN (NULL) is never true, so that entry deletes
            // nothing while the others still apply.
            if (id == null) {
                statement.bindNull(argIndex);
            } else {
                statement.bindLong(argIndex, id);
            }
        }

        // The transaction starts only after all ids are bound, so it wraps just the DELETE itself.
        this.database.beginTransaction();

        int count;
        try {
            // One DELETE removes all listed ids at once; duplicate ids in the list are counted
            // once, since each row can be deleted only once.
            count = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return count;
    }

    @Override
    public List<Long> insertAll(List<QuickReply> replies) {
        this.database.beginTransaction();
        List ids;
        try {
            // insertAndReturnIdsList binds and runs the same compiled insert once per reply,
            // collecting each returned id as it goes.
            ids = this.__insertionAdapterOfQuickReply.insertAndReturnIdsList(replies);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return ids;
    }

    @Override
    public int incrementCount(long id) {
        SupportSQLiteStatement statement = this.__preparedStmtOfIncrementCount.acquire();
        this.database.beginTransaction();
        try {
            // Binding inside the try keeps the finally block in charge of ending the transaction
            // and releasing the statement, even if binding throws.
            statement.bindLong(1, id);
            int result = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            // The return inside try still runs the finally block, so the transaction is ended and
            // the statement released before the caller sees the result.
            return result;
        } finally {
            this.database.endTransaction();
            __preparedStmtOfIncrementCount.release(statement);
        }
    }

    @Override
    public int deleteById(long id) {
        SupportSQLiteStatement statement = this.__preparedStmtOfDeleteById.acquire();
        this.database.beginTransaction();
        try {
            statement.bindLong(1, id);
            // The row is removed physically, so it disappears from every query, not just the ones
            // filtering on isDeleted.
            int result = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
            __preparedStmtOfDeleteById.release(statement);
        }
    }

    @Override
    public DataSource.Factory<Integer, QuickReply> queryByKeyword(String keyword) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE adminId = ? AND isDeleted = 0 ORDER BY weight DESC", 1);
        if (keyword == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, keyword);
        }

        return new DataSource.Factory<Integer, QuickReply>() {
            @Override
            public LimitOffsetDataSource<QuickReply> create() {
                // As with the other paged reads, this data source is invalidated by any write to
                // QuickReply and re-created with the same bound query.
                return new LimitOffsetDataSource<QuickReply>(QuickReplyDAO_Impl.this.database, query, true, "QuickReply") {
                    @Override
                    protected List<QuickReply> convertRows(Cursor cursor) {
                        int indexOfId = cursor.getColumnIndexOrThrow("id");
                        int indexOfAdminId = cursor.getColumnIndexOrThrow("adminId");
                        int indexOfKdtId = cursor.getColumnIndexOrThrow("kdtId");
                        int indexOfMessage = cursor.getColumnIndexOrThrow("message");
                        int indexOfKeyword = cursor.getColumnIndexOrThrow("keyword");
                        int indexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
                        int indexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
                        int indexOfWeight = cursor.getColumnIndexOrThrow("weight");
                        int indexOfCount = cursor.getColumnIndexOrThrow("count");
                        int indexOfIndex = cursor.getColumnIndexOrThrow("index");
                        int indexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
                        int indexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
                        int indexOfVersion = cursor.getColumnIndexOrThrow("version");
                        int indexOfText1 = cursor.getColumnIndexOrThrow("text1");
                        int indexOfInt1 = cursor.getColumnIndexOrThrow("int1");
                        int indexOfText2 = cursor.getColumnIndexOrThrow("text2");
                        int indexOfInt2 = cursor.getColumnIndexOrThrow("int2");
                        int indexOfText3 = cursor.getColumnIndexOrThrow("text3");
                        int indexOfInt3 = cursor.getColumnIndexOrThrow("int3");
                        int indexOfText4 = cursor.getColumnIndexOrThrow("text4");
                        int indexOfInt4 = cursor.getColumnIndexOrThrow("int4");
                        // Rows with equal weight may come back in any order, since the SQL sorts
                        // only by weight.
                        List<QuickReply> replies = new ArrayList<>(cursor.getCount());

                        while(cursor.moveToNext()) {
                            QuickReply reply = new QuickReply();
                            reply.setId(cursor.getLong(indexOfId));
                            reply.setAdminId(cursor.getString(indexOfAdminId));
                            reply.setKdtId(cursor.getString(indexOfKdtId));
                            reply.setMessage(cursor.getString(indexOfMessage));
                            reply.setKeyword(cursor.getString(indexOfKeyword));
                            reply.setUpdatedAt(cursor.getLong(indexOfUpdatedAt));
                            reply.setGroupId(cursor.getLong(indexOfGroupId));
                            reply.setWeight(cursor.getInt(indexOfWeight));
                            reply.setCount(cursor.getInt(indexOfCount));
                            reply.setIndex(cursor.getInt(indexOfIndex));
                            reply.setGroupName(cursor.getString(indexOfGroupName));
                            reply.setIsDeleted(cursor.getInt(indexOfIsDeleted));
                            reply.setVersion(cursor.getLong(indexOfVersion));
                            reply.setText1(cursor.getString(indexOfText1));
                            reply.setInt1(cursor.getInt(indexOfInt1));
                            reply.setText2(cursor.getString(indexOfText2));
                            reply.setInt2(cursor.getInt(indexOfInt2));
                            reply.setText3(cursor.getString(indexOfText3));
                            reply.setInt3(cursor.getInt(indexOfInt3));
                            reply.setText4(cursor.getString(indexOfText4));
                            reply.setInt4(cursor.getInt(indexOfInt4));
                            replies.add(reply);
                        }

                        return replies;
                    }
                };
            }
        };
    }

    @Override
    public Maybe<List<QuickReply>> findDefaultReplies() {
        // It filters isDeleted the same way as findRecentReplies, so a row with any isDeleted
        // value other than 1 is kept.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE adminId != 0 AND isDeleted != 1 ORDER BY version DESC", 0);
        return Maybe.fromCallable(new Callable<List<QuickReply>>() {
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<QuickReply> call() throws Exception {
                // As in the other one-shot reads, the transaction keeps the query and the mapping
                // on a single view of the table.
                QuickReplyDAO_Impl.this.database.beginTransaction();

                List<QuickReply> result;
                try {
                    Cursor cursor = QuickReplyDAO_Impl.this.database.query(query);

                    try {
                        int indexOfId = cursor.getColumnIndexOrThrow("id");
                        int indexOfAdminId = cursor.getColumnIndexOrThrow("adminId");
                        int indexOfKdtId = cursor.getColumnIndexOrThrow("kdtId");
                        int indexOfMessage = cursor.getColumnIndexOrThrow("message");
                        int indexOfKeyword = cursor.getColumnIndexOrThrow("keyword");
                        int indexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
                        int indexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
                        int indexOfWeight = cursor.getColumnIndexOrThrow("weight");
                        int indexOfCount = cursor.getColumnIndexOrThrow("count");
                        int indexOfIndex = cursor.getColumnIndexOrThrow("index");
                        int indexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
                        int indexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
                        int indexOfVersion = cursor.getColumnIndexOrThrow("version");
                        int indexOfText1 = cursor.getColumnIndexOrThrow("text1");
                        int indexOfInt1 = cursor.getColumnIndexOrThrow("int1");
                        int indexOfText2 = cursor.getColumnIndexOrThrow("text2");
                        int indexOfInt2 = cursor.getColumnIndexOrThrow("int2");
                        int indexOfText3 = cursor.getColumnIndexOrThrow("text3");
                        int indexOfInt3 = cursor.getColumnIndexOrThrow("int3");
                        int indexOfText4 = cursor.getColumnIndexOrThrow("text4");
                        int indexOfInt4 = cursor.getColumnIndexOrThrow("int4");
                        List<QuickReply> replies = new ArrayList<>(cursor.getCount());

                        while(cursor.moveToNext()) {
                            QuickReply reply = new QuickReply();
                            reply.setId(cursor.getLong(indexOfId));
                            reply.setAdminId(cursor.getString(indexOfAdminId));
                            reply.setKdtId(cursor.getString(indexOfKdtId));
                            reply.setMessage(cursor.getString(indexOfMessage));
                            reply.setKeyword(cursor.getString(indexOfKeyword));
                            reply.setUpdatedAt(cursor.getLong(indexOfUpdatedAt));
                            reply.setGroupId(cursor.getLong(indexOfGroupId));
                            reply.setWeight(cursor.getInt(indexOfWeight));
                            reply.setCount(cursor.getInt(indexOfCount));
                            reply.setIndex(cursor.getInt(indexOfIndex));
                            reply.setGroupName(cursor.getString(indexOfGroupName));
                            reply.setIsDeleted(cursor.getInt(indexOfIsDeleted));
                            reply.setVersion(cursor.getLong(indexOfVersion));
                            reply.setText1(cursor.getString(indexOfText1));
                            reply.setInt1(cursor.getInt(indexOfInt1));
                            reply.setText2(cursor.getString(indexOfText2));
                            reply.setInt2(cursor.getInt(indexOfInt2));
                            reply.setText3(cursor.getString(indexOfText3));
                            reply.setInt3(cursor.getInt(indexOfInt3));
                            reply.setText4(cursor.getString(indexOfText4));
                            reply.setInt4(cursor.getInt(indexOfInt4));
                            replies.add(reply);
                        }

                        // Marked successful only once all rows are mapped, so a mapping error ends
                        // the transaction without it and reaches the subscriber as an error.
                        QuickReplyDAO_Impl.this.database.setTransactionSuccessful();
                        result = replies;
                    } finally {
                        cursor.close();
                    }
                } finally {
                    QuickReplyDAO_Impl.this.database.endTransaction();
                }

                return result;
            }
        });
    }

    @Override
    public Maybe<List<QuickReply>> findAllReplies() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE isDeleted = 0", 0);
        return Maybe.fromCallable(new Callable<List<QuickReply>>() {
            @Override
            protected void finalize() {
                // Releasing in finalize ties the pooled query to the callable's lifetime, so
                // re-subscribing to the same Maybe re-runs the same query object.
                query.release();
            }

            @Override
            public List<QuickReply> call() throws Exception {
                QuickReplyDAO_Impl.this.database.beginTransaction();

                List<QuickReply> result;
                try {
                    Cursor cursor = QuickReplyDAO_Impl.this.database.query(query);

                    try {
                        int indexOfId = cursor.getColumnIndexOrThrow("id");
                        int indexOfAdminId = cursor.getColumnIndexOrThrow("adminId");
                        int indexOfKdtId = cursor.getColumnIndexOrThrow("kdtId");
                        int indexOfMessage = cursor.getColumnIndexOrThrow("message");
                        int indexOfKeyword = cursor.getColumnIndexOrThrow("keyword");
                        int indexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
                        int indexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
                        int indexOfWeight = cursor.getColumnIndexOrThrow("weight");
                        int indexOfCount = cursor.getColumnIndexOrThrow("count");
                        int indexOfIndex = cursor.getColumnIndexOrThrow("index");
                        int indexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
                        int indexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
                        int indexOfVersion = cursor.getColumnIndexOrThrow("version");
                        int indexOfText1 = cursor.getColumnIndexOrThrow("text1");
                        int indexOfInt1 = cursor.getColumnIndexOrThrow("int1");
                        int indexOfText2 = cursor.getColumnIndexOrThrow("text2");
                        int indexOfInt2 = cursor.getColumnIndexOrThrow("int2");
                        int indexOfText3 = cursor.getColumnIndexOrThrow("text3");
                        int indexOfInt3 = cursor.getColumnIndexOrThrow("int3");
                        int indexOfText4 = cursor.getColumnIndexOrThrow("text4");
                        int indexOfInt4 = cursor.getColumnIndexOrThrow("int4");
                        List<QuickReply> replies = new ArrayList<>(cursor.getCount());

                        while(cursor.moveToNext()) {
                            QuickReply reply = new QuickReply();
                            reply.setId(cursor.getLong(indexOfId));
                            reply.setAdminId(cursor.getString(indexOfAdminId));
                            reply.setKdtId(cursor.getString(indexOfKdtId));
                            reply.setMessage(cursor.getString(indexOfMessage));
                            reply.setKeyword(cursor.getString(indexOfKeyword));
                            reply.setUpdatedAt(cursor.getLong(indexOfUpdatedAt));
                            reply.setGroupId(cursor.getLong(indexOfGroupId));
                            reply.setWeight(cursor.getInt(indexOfWeight));
                            reply.setCount(cursor.getInt(indexOfCount));
                            reply.setIndex(cursor.getInt(indexOfIndex));
                            reply.setGroupName(cursor.getString(indexOfGroupName));
                            reply.setIsDeleted(cursor.getInt(indexOfIsDeleted));
                            reply.setVersion(cursor.getLong(indexOfVersion));
                            reply.setText1(cursor.getString(indexOfText1));
                            reply.setInt1(cursor.getInt(indexOfInt1));
                            reply.setText2(cursor.getString(indexOfText2));
                            reply.setInt2(cursor.getInt(indexOfInt2));
                            reply.setText3(cursor.getString(indexOfText3));
                            reply.setInt3(cursor.getInt(indexOfInt3));
                            reply.setText4(cursor.getString(indexOfText4));
                            reply.setInt4(cursor.getInt(indexOfInt4));
                            replies.add(reply);
                        }

                        QuickReplyDAO_Impl.this.database.setTransactionSuccessful();
                        result = replies;
                    } finally {
                        cursor.close();
                    }
                } finally {
                    QuickReplyDAO_Impl.this.database.endTransaction();
                }

                return result;
            }
        });
    }

    @Override
    public Flowable<List<QuickReply>> findReplies(long groupId, long adminId) {
        // The bind order is groupId at 1 and adminId at 2, as in the method signature.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE groupId = ? AND isDeleted = 0 AND adminId = ? ORDER BY weight DESC", 2);
        query.bindLong(1, groupId);
        query.bindLong(2, adminId);
        // The table-name array tells RxRoom which table to watch; a query that also read another
        // table would need that table listed here to be re-run on its changes.
        return RxRoom.createFlowable(this.database, new String[]{"QuickReply"}, new Callable<List<QuickReply>>() {
            @Override
            protected void finalize() {
                // The single bound query is reused for every re-run of this Flowable and goes back
                // to the pool only when the callable is collected.
                query.release();
            }

            @Override
            public List<QuickReply> call() throws Exception {
                // Each re-run opens its own transaction, so every emitted list comes from one
                // consistent state of the table.
                QuickReplyDAO_Impl.this.database.beginTransaction();

                List<QuickReply> result;
                try {
                    Cursor cursor = QuickReplyDAO_Impl.this.database.query(query);

                    try {
                        int indexOfId = cursor.getColumnIndexOrThrow("id");
                        int indexOfAdminId = cursor.getColumnIndexOrThrow("adminId");
                        int indexOfKdtId = cursor.getColumnIndexOrThrow("kdtId");
                        int indexOfMessage = cursor.getColumnIndexOrThrow("message");
                        int indexOfKeyword = cursor.getColumnIndexOrThrow("keyword");
                        int indexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
                        int indexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
                        int indexOfWeight = cursor.getColumnIndexOrThrow("weight");
                        int indexOfCount = cursor.getColumnIndexOrThrow("count");
                        int indexOfIndex = cursor.getColumnIndexOrThrow("index");
                        int indexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
                        int indexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
                        int indexOfVersion = cursor.getColumnIndexOrThrow("version");
                        int indexOfText1 = cursor.getColumnIndexOrThrow("text1");
                        int indexOfInt1 = cursor.getColumnIndexOrThrow("int1");
                        int indexOfText2 = cursor.getColumnIndexOrThrow("text2");
                        int indexOfInt2 = cursor.getColumnIndexOrThrow("int2");
                        int indexOfText3 = cursor.getColumnIndexOrThrow("text3");
                        int indexOfInt3 = cursor.getColumnIndexOrThrow("int3");
                        int indexOfText4 = cursor.getColumnIndexOrThrow("text4");
                        int indexOfInt4 = cursor.getColumnIndexOrThrow("int4");
                        List<QuickReply> replies = new ArrayList<>(cursor.getCount());

                        while(cursor.moveToNext()) {
                            QuickReply reply = new QuickReply();
                            reply.setId(cursor.getLong(indexOfId));
                            reply.setAdminId(cursor.getString(indexOfAdminId));
                            reply.setKdtId(cursor.getString(indexOfKdtId));
                            reply.setMessage(cursor.getString(indexOfMessage));
                            reply.setKeyword(cursor.getString(indexOfKeyword));
                            reply.setUpdatedAt(cursor.getLong(indexOfUpdatedAt));
                            reply.setGroupId(cursor.getLong(indexOfGroupId));
                            reply.setWeight(cursor.getInt(indexOfWeight));
                            reply.setCount(cursor.getInt(indexOfCount));
                            reply.setIndex(cursor.getInt(indexOfIndex));
                            reply.setGroupName(cursor.getString(indexOfGroupName));
                            reply.setIsDeleted(cursor.getInt(indexOfIsDeleted));
                            reply.setVersion(cursor.getLong(indexOfVersion));
                            reply.setText1(cursor.getString(indexOfText1));
                            reply.setInt1(cursor.getInt(indexOfInt1));
                            reply.setText2(cursor.getString(indexOfText2));
                            reply.setInt2(cursor.getInt(indexOfInt2));
                            reply.setText3(cursor.getString(indexOfText3));
                            reply.setInt3(cursor.getInt(indexOfInt3));
                            reply.setText4(cursor.getString(indexOfText4));
                            reply.setInt4(cursor.getInt(indexOfInt4));
                            replies.add(reply);
                        }

                        // A thrown mapping error skips the success mark; the transaction ends and
                        // the error reaches the stream's subscriber.
                        QuickReplyDAO_Impl.this.database.setTransactionSuccessful();
                        result = replies;
                    } finally {
                        cursor.close();
                    }
                } finally {
                    QuickReplyDAO_Impl.this.database.endTransaction();
                }

                return result;
            }
        });
    }

    @Override
    public Single<List<QuickReply>> searchReplies(int limit, String keyword) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE (message LIKE ? OR keyword LIKE ?) AND isDeleted = 0 ORDER BY count DESC LIMIT ?", 3);
        if (keyword == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, keyword);
        }

        if (keyword == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, keyword);
        }

        // The limit is bound as the third placeholder: a limit of 5 returns at most the 5 most
        // used matches. SQLite treats a negative LIMIT as no limit.
        query.bindLong(3, limit);
        // Single.fromCallable runs the query once per subscription and emits the list; a query
        // error reaches the subscriber as an error.
        return Single.fromCallable(new Callable<List<QuickReply>>() {
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<QuickReply> call() throws Exception {
                // Unlike the other one-shot reads, this one runs without a transaction; the single
                // query and its cursor are read directly.
                Cursor cursor = QuickReplyDAO_Impl.this.database.query(query);

                List<QuickReply> result;
                try {
                    int indexOfId = cursor.getColumnIndexOrThrow("id");
                    int indexOfAdminId = cursor.getColumnIndexOrThrow("adminId");
                    int indexOfKdtId = cursor.getColumnIndexOrThrow("kdtId");
                    int indexOfMessage = cursor.getColumnIndexOrThrow("message");
                    int indexOfKeyword = cursor.getColumnIndexOrThrow("keyword");
                    int indexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
                    int indexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
                    int indexOfWeight = cursor.getColumnIndexOrThrow("weight");
                    int indexOfCount = cursor.getColumnIndexOrThrow("count");
                    int indexOfIndex = cursor.getColumnIndexOrThrow("index");
                    int indexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
                    int indexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
                    int indexOfVersion = cursor.getColumnIndexOrThrow("version");
                    int indexOfText1 = cursor.getColumnIndexOrThrow("text1");
                    int indexOfInt1 = cursor.getColumnIndexOrThrow("int1");
                    int indexOfText2 = cursor.getColumnIndexOrThrow("text2");
                    int indexOfInt2 = cursor.getColumnIndexOrThrow("int2");
                    int indexOfText3 = cursor.getColumnIndexOrThrow("text3");
                    int indexOfInt3 = cursor.getColumnIndexOrThrow("int3");
                    int indexOfText4 = cursor.getColumnIndexOrThrow("text4");
                    int indexOfInt4 = cursor.getColumnIndexOrThrow("int4");
                    List<QuickReply> replies = new ArrayList<>(cursor.getCount());

                    while(cursor.moveToNext()) {
                        QuickReply reply = new QuickReply();
                        reply.setId(cursor.getLong(indexOfId));
                        reply.setAdminId(cursor.getString(indexOfAdminId));
                        reply.setKdtId(cursor.getString(indexOfKdtId));
                        reply.setMessage(cursor.getString(indexOfMessage));
                        reply.setKeyword(cursor.getString(indexOfKeyword));
                        reply.setUpdatedAt(cursor.getLong(indexOfUpdatedAt));
                        reply.setGroupId(cursor.getLong(indexOfGroupId));
                        reply.setWeight(cursor.getInt(indexOfWeight));
                        reply.setCount(cursor.getInt(indexOfCount));
                        reply.setIndex(cursor.getInt(indexOfIndex));
                        reply.setGroupName(cursor.getString(indexOfGroupName));
                        reply.setIsDeleted(cursor.getInt(indexOfIsDeleted));
                        reply.setVersion(cursor.getLong(indexOfVersion));
                        reply.setText1(cursor.getString(indexOfText1));
                        reply.setInt1(cursor.getInt(indexOfInt1));
                        reply.setText2(cursor.getString(indexOfText2));
                        reply.setInt2(cursor.getInt(indexOfInt2));
                        reply.setText3(cursor.getString(indexOfText3));
                        reply.setInt3(cursor.getInt(indexOfInt3));
                        reply.setText4(cursor.getString(indexOfText4));
                        reply.setInt4(cursor.getInt(indexOfInt4));
                        replies.add(reply);
                    }

                    result = replies;
                } finally {
                    // The cursor is closed in finally, so a mapping error still frees it before
                    // the exception reaches the subscriber.
                    cursor.close();
                }

                return result;
            }
        });
    }

    @Override
    public Single<List<QuickReply>> findByTitle(String keyword) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM QuickReply WHERE (message LIKE ? OR keyword LIKE ?) AND isDeleted = 0 ORDER BY count DESC", 2);
        if (keyword == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, keyword);
        }

        if (keyword == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, keyword);
        }

        return Single.fromCallable(new Callable<List<QuickReply>>() {
            @Override
            protected void finalize() {
                // The pooled query goes back to Room when the callable is collected, so each
                // subscription to this Single reuses the bound query.
                query.release();
            }

            @Override
            public List<QuickReply> call() throws Exception {
                // The transaction keeps the query and the row mapping on one view of the table, as
                // in the Maybe reads.
                QuickReplyDAO_Impl.this.database.beginTransaction();

                List<QuickReply> result;
                try {
                    Cursor cursor = QuickReplyDAO_Impl.this.database.query(query);

                    try {
                        int indexOfId = cursor.getColumnIndexOrThrow("id");
                        int indexOfAdminId = cursor.getColumnIndexOrThrow("adminId");
                        int indexOfKdtId = cursor.getColumnIndexOrThrow("kdtId");
                        int indexOfMessage = cursor.getColumnIndexOrThrow("message");
                        int indexOfKeyword = cursor.getColumnIndexOrThrow("keyword");
                        int indexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
                        int indexOfGroupId = cursor.getColumnIndexOrThrow("groupId");
                        int indexOfWeight = cursor.getColumnIndexOrThrow("weight");
                        int indexOfCount = cursor.getColumnIndexOrThrow("count");
                        int indexOfIndex = cursor.getColumnIndexOrThrow("index");
                        int indexOfGroupName = cursor.getColumnIndexOrThrow("groupName");
                        int indexOfIsDeleted = cursor.getColumnIndexOrThrow("isDeleted");
                        int indexOfVersion = cursor.getColumnIndexOrThrow("version");
                        int indexOfText1 = cursor.getColumnIndexOrThrow("text1");
                        int indexOfInt1 = cursor.getColumnIndexOrThrow("int1");
                        int indexOfText2 = cursor.getColumnIndexOrThrow("text2");
                        int indexOfInt2 = cursor.getColumnIndexOrThrow("int2");
                        int indexOfText3 = cursor.getColumnIndexOrThrow("text3");
                        int indexOfInt3 = cursor.getColumnIndexOrThrow("int3");
                        int indexOfText4 = cursor.getColumnIndexOrThrow("text4");
                        int indexOfInt4 = cursor.getColumnIndexOrThrow("int4");
                        List<QuickReply> replies = new ArrayList<>(cursor.getCount());

                        while(cursor.moveToNext()) {
                            QuickReply reply = new QuickReply();
                            reply.setId(cursor.getLong(indexOfId));
                            reply.setAdminId(cursor.getString(indexOfAdminId));
                            reply.setKdtId(cursor.getString(indexOfKdtId));
                            reply.setMessage(cursor.getString(indexOfMessage));
                            reply.setKeyword(cursor.getString(indexOfKeyword));
                            reply.setUpdatedAt(cursor.getLong(indexOfUpdatedAt));
                            reply.setGroupId(cursor.getLong(indexOfGroupId));
                            reply.setWeight(cursor.getInt(indexOfWeight));
                            reply.setCount(cursor.getInt(indexOfCount));
                            reply.setIndex(cursor.getInt(indexOfIndex));
                            reply.setGroupName(cursor.getString(indexOfGroupName));
                            reply.setIsDeleted(cursor.getInt(indexOfIsDeleted));
                            reply.setVersion(cursor.getLong(indexOfVersion));
                            reply.setText1(cursor.getString(indexOfText1));
                            reply.setInt1(cursor.getInt(indexOfInt1));
                            reply.setText2(cursor.getString(indexOfText2));
                            reply.setInt2(cursor.getInt(indexOfInt2));
                            reply.setText3(cursor.getString(indexOfText3));
                            reply.setInt3(cursor.getInt(indexOfInt3));
                            reply.setText4(cursor.getString(indexOfText4));
                            reply.setInt4(cursor.getInt(indexOfInt4));
                            replies.add(reply);
                        }

                        // Marked successful only after every row is mapped; otherwise
                        // endTransaction rolls back and the Single reports the error.
                        QuickReplyDAO_Impl.this.database.setTransactionSuccessful();
                        result = replies;
                    } finally {
                        cursor.close();
                    }
                } finally {
                    QuickReplyDAO_Impl.this.database.endTransaction();
                }

                return result;
            }
        });
    }
}
