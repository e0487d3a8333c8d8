/*
 * Room access to quick-reply groups in im_quickreply_group. It offers two observable full
 * listings, a count by kdt_id and admin_id, a batch insert, and deletes by key, by entity or of
 * every row.
 */
package com.youzan.mobile.zanim.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity
import io.reactivex.Flowable

@Dao
interface QuickReplyGroupDAO {

    @Transaction
    @Query("SELECT * FROM im_quickreply_group")
    fun findAllGroups(): Flowable<List<GroupEntity>>

    /**
     * Runs the same query as findAllGroups; Room emits a new list whenever the table changes.
     */
    @Transaction
    @Query("SELECT * FROM im_quickreply_group")
    fun watchGroups(): Flowable<List<GroupEntity>>

    /**
     * Runs synchronously, so it must be called off the main thread.
     */
    @Query("SELECT count(*) FROM im_quickreply_group WHERE kdt_id = :kdtId AND admin_id = :adminId")
    fun countGroups(kdtId: Long, adminId: Long): Int

    /**
     * With ABORT inside the transaction, one conflicting group makes the whole batch throw and
     * roll back.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertGroups(users: List<GroupEntity>): List<Long>

    @Query("DELETE FROM im_quickreply_group WHERE group_id = :id AND kdt_id = :kdtId")
    fun deleteByIdAndShop(id: Long, kdtId: Long): Int

    @Delete
    fun deleteGroup(entity: GroupEntity): Int

    @Query("DELETE FROM im_quickreply_group")
    fun deleteAllGroups(): Int
}
