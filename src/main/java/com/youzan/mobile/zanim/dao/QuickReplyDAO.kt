/*
 * Room queries over im_quickreply that page, list, search, insert and delete quick replies. Paged
 * lists come back as DataSource.Factory for the paging library. One-shot reads use Maybe or
 * Single. findReplies returns a Flowable that Room re-emits when the table changes. Writes run
 * synchronously and return row ids or counts of affected rows.
 */
package com.youzan.mobile.zanim.dao

import android.arch.paging.DataSource
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import com.youzan.mobile.zanim.model.QuickReply
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface QuickReplyDAO {

    @Transaction
    @Query("SELECT * FROM im_quickreply")
    fun queryAll(): DataSource.Factory<Int, QuickReply>

    /**
     * Default replies come first, then the most used. For example, a default reply with used_count
     * 1 comes before a non-default reply with 50.
     */
    @Transaction
    @Query("SELECT * FROM im_quickreply WHERE group_id = :groupId ORDER BY is_default DESC, used_count DESC")
    fun queryByGroupId(groupId: Long): DataSource.Factory<Int, QuickReply>

    @Transaction
    @Query("SELECT * FROM im_quickreply")
    fun findAllReplies(): Maybe<List<QuickReply>>

    @Transaction
    @Query("SELECT * FROM im_quickreply WHERE group_id = :groupId AND kdt_id = :kdtId")
    fun findReplies(groupId: Long, kdtId: Long): Flowable<List<QuickReply>>

    @Transaction
    @Query("SELECT * FROM im_quickreply WHERE is_default = 1")
    fun findDefaultReplies(): Maybe<List<QuickReply>>

    /**
     * Returns the three most-used replies across all groups and kdt_id values.
     */
    @Transaction
    @Query("SELECT * FROM im_quickreply ORDER BY used_count desc LIMIT 3")
    fun findRecentReplies(): Maybe<List<QuickReply>>

    /**
     * The keyword is the whole LIKE pattern, so callers add the % wildcards and escape a literal
     * %, _ or / with '/'.
     */
    @Query("SELECT * FROM im_quickreply WHERE type = :type AND content LIKE :keyword escape '/'")
    fun searchReplies(type: Int, keyword: String): Single<List<QuickReply>>

    @Transaction
    @Query("SELECT * FROM im_quickreply WHERE content LIKE :keyword escape '/'")
    fun queryByKeyword(keyword: String): DataSource.Factory<Int, QuickReply>

    @Transaction
    @Query("SELECT * FROM im_quickreply WHERE title = :title ")
    fun findByTitle(title: String): Single<List<QuickReply>>

    /**
     * A conflicting primary key throws; otherwise the call returns the new rowid.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(entity: QuickReply): Long

    /**
     * Conflicting rows are skipped and reported as -1, with one entry in the returned list per
     * input.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(users: List<QuickReply>): List<Long>

    @Query("DELETE FROM im_quickreply WHERE id = :id")
    fun deleteById(id: Long): Int

    /**
     * Counts one more use of the reply, for the most-used ordering.
     */
    @Query("UPDATE QuickReply SET count = count + 1 WHERE id = :id")
    fun incrementCount(id: Long): Int

    @Query("DELETE FROM im_quickreply WHERE group_id = :id")
    fun deleteByGroupId(id: Long): Int

    @Query("DELETE FROM im_quickreply WHERE id IN (:ids)")
    fun deleteByIds(ids: List<Long>): Int

    /**
     * Deletes the rows that match each entity's primary key and returns how many were removed.
     */
    @Delete
    fun deleteAll(replies: List<QuickReply>): Int

}
