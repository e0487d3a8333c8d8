/*
 * Runs a GroupEntity query against the DAO's database inside a transaction and maps each cursor
 * row to a GroupEntity, using the same column mapping as the DAO's own query callables. Both
 * fields must be set before call, and the query is released back to its pool when the task is
 * garbage-collected.
 */
package com.youzan.mobile.zanim.dao;

import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class QuickReplyGroupQueryTask implements Callable<List<GroupEntity>> {
    /**
     * There is no constructor, so query and dao must be assigned before call runs; if either is
     * still null, call throws a NullPointerException.
     */
    RoomSQLiteQuery query;
    QuickReplyGroupDAO_Impl dao;
    @Override
    public List<GroupEntity> call() throws Exception {
        // The transaction keeps the read consistent, and it is marked successful only after every
        // row has been mapped.
        dao.database.beginTransaction();

        List<GroupEntity> result;

        try {
            Cursor cursor = dao.database.query(query);

            try {
                int columnIndexOfKdtId = cursor.getColumnIndexOrThrow("kdtId");
                int columnIndexOfName = cursor.getColumnIndexOrThrow("name");
                int columnIndexOfAdminId = cursor.getColumnIndexOrThrow("adminId");
                int columnIndexOfWeight = cursor.getColumnIndexOrThrow("weight");
                int columnIndexOfId = cursor.getColumnIndexOrThrow("id");
                int columnIndexOfText1 = cursor.getColumnIndexOrThrow("text1");
                int columnIndexOfInt1 = cursor.getColumnIndexOrThrow("int1");
                int columnIndexOfText2 = cursor.getColumnIndexOrThrow("text2");
                int columnIndexOfInt2 = cursor.getColumnIndexOrThrow("int2");
                int columnIndexOfText3 = cursor.getColumnIndexOrThrow("text3");
                int columnIndexOfInt3 = cursor.getColumnIndexOrThrow("int3");
                int columnIndexOfText4 = cursor.getColumnIndexOrThrow("text4");
                int columnIndexOfInt4 = cursor.getColumnIndexOrThrow("int4");
                // The list is sized from the cursor's row count, and no matching rows gives an
                // empty list.
                result = new ArrayList<>(cursor.getCount());

                while(cursor.moveToNext()) {
                    GroupEntity item = new GroupEntity();
                    item.setKdtId(cursor.getLong(columnIndexOfKdtId));
                    item.setName(cursor.getString(columnIndexOfName));
                    item.setAdminId(cursor.getLong(columnIndexOfAdminId));
                    item.setWeight(cursor.getInt(columnIndexOfWeight));
                    item.setId(cursor.getLong(columnIndexOfId));
                    item.setText1(cursor.getString(columnIndexOfText1));
                    item.setInt1(cursor.getInt(columnIndexOfInt1));
                    item.setText2(cursor.getString(columnIndexOfText2));
                    item.setInt2(cursor.getInt(columnIndexOfInt2));
                    item.setText3(cursor.getString(columnIndexOfText3));
                    item.setInt3(cursor.getInt(columnIndexOfInt3));
                    item.setText4(cursor.getString(columnIndexOfText4));
                    item.setInt4(cursor.getInt(columnIndexOfInt4));
                    result.add(item);
                }

                // If any getColumnIndexOrThrow or getter throws before this line, endTransaction
                // below ends the transaction without committing it and the exception propagates.
                dao.database.setTransactionSuccessful();
            } finally {
                cursor.close();
            }
        } finally {
            dao.database.endTransaction();
        }

        return result;
    }

    @Override
    protected void finalize() {
        query.release();
    }
}
