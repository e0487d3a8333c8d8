package com.youzan.mobile.zanim.frontend.quickreply

import android.arch.paging.DataSource
import com.youzan.mobile.zanim.dao.QuickReplyDAO
import com.youzan.mobile.zanim.model.QuickReply
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Quick replies kept in the user's own database (QuickReplyDAO). Team replies are the rows with
 * adminId 0, personal ones the rest; both lists come newest version first. Every call runs on
 * the io scheduler.
 */
class LocalQuickReplyRepository(
    val dao: QuickReplyDAO
) : QuickReplyRepository {

    override val allQuickReplies: DataSource.Factory<Int, QuickReply>
        get() = dao.queryAll()

    /**
     * Replies last updated between start and end, both included.
     */
    override fun getQuickRepliesInRange(start: Long, end: Long): Flowable<List<QuickReply>> {
        return dao.findAllReplies()
            .toSingle(emptyList())
            .toFlowable()
            .map { list -> list.filter { it.updatedAt in start..end } }
            .subscribeOn(Schedulers.io())
    }

    /**
     * The DAO's keyword source binds its argument as the admin id.
     */
    override fun getAllQuickReplyByAdminId(adminId: String): DataSource.Factory<Int, QuickReply> {
        return dao.queryByKeyword(adminId)
    }

    override fun getQuickRepliesByGroupId(groupId: Long): DataSource.Factory<Int, QuickReply> {
        return dao.queryByGroupId(groupId)
    }

    /**
     * Replies whose message or keyword holds the keyword, with no limit (-1).
     */
    override fun loadQuickRepliesByKeyword(keyword: String): Single<List<QuickReply>> {
        return dao.searchReplies(-1, "%$keyword%").subscribeOn(Schedulers.io())
    }

    /**
     * Replies whose message or keyword holds the given text, with no limit.
     */
    override fun loadQuickRepliesByAdminId(adminId: String): Single<List<QuickReply>> {
        return dao.findByTitle("%$adminId%").subscribeOn(Schedulers.io())
    }

    override fun increaseCount(id: Long): Observable<Int> {
        return Observable.fromCallable { dao.incrementCount(id) }.subscribeOn(Schedulers.io())
    }

    /**
     * Emits how many rows were counted up in all.
     */
    override fun increaseCounts(ids: List<Long>): Observable<Int> {
        return Observable.fromCallable { ids.sumBy { dao.incrementCount(it) } }.subscribeOn(Schedulers.io())
    }

    /**
     * Every stored reply, once; empty when nothing is stored yet.
     */
    fun watchReplies(): Single<List<QuickReply>> {
        return dao.findAllReplies().toSingle(emptyList()).subscribeOn(Schedulers.io())
    }

    fun teamReplies(): Maybe<List<QuickReply>> {
        return dao.findRecentReplies().subscribeOn(Schedulers.io())
    }

    fun personalReplies(): Maybe<List<QuickReply>> {
        return dao.findDefaultReplies().subscribeOn(Schedulers.io())
    }

    /**
     * Emits the new row ids; a reply already stored under its id is replaced.
     */
    fun insertReplies(list: List<QuickReply>): Observable<List<Long>> {
        return Observable.fromCallable { dao.insertAll(list) }.subscribeOn(Schedulers.io())
    }

    fun insertReply(reply: QuickReply): Observable<Long> {
        return Observable.fromCallable { dao.insert(reply) }.subscribeOn(Schedulers.io())
    }

    fun deleteReplies(list: List<QuickReply>): Observable<Int> {
        return Observable.fromCallable { if (list.isEmpty()) 0 else dao.deleteAll(list) }.subscribeOn(Schedulers.io())
    }

    fun deleteByGroupId(groupId: Long): Observable<Int> {
        return Observable.fromCallable { dao.deleteByGroupId(groupId) }.subscribeOn(Schedulers.io())
    }
}
