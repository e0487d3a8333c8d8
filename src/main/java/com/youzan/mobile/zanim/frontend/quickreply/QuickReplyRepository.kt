/*
 * Defines the quick-reply data access the presenter depends on: paging DataSource factories for
 * lists, plus RxJava sources for range and keyword queries and for usage-count updates.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.paging.DataSource
import com.youzan.mobile.zanim.model.QuickReply
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

interface QuickReplyRepository {

    val allQuickReplies: DataSource.Factory<Int, QuickReply>

    fun getQuickRepliesInRange(start: Long, end: Long): Flowable<List<QuickReply>>

    /**
     * Calling it with no argument uses admin id "0", which the presenter uses for its default
     * list.
     */
    fun getAllQuickReplyByAdminId(adminId: String = "0"): DataSource.Factory<Int, QuickReply>

    fun getQuickRepliesByGroupId(groupId: Long): DataSource.Factory<Int, QuickReply>

    fun loadQuickRepliesByKeyword(keyword: String): Single<List<QuickReply>>

    fun loadQuickRepliesByAdminId(adminId: String): Single<List<QuickReply>>

    fun increaseCount(id: Long): Observable<Int>

    fun increaseCounts(ids: List<Long>): Observable<Int>
}
