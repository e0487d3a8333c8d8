/*
 * Holds the paged quick-reply lists and turns user picks into app-local broadcasts. It is an
 * AndroidViewModel, so the two cached lists built at construction survive configuration changes.
 * Admin-specific lists are built fresh on each request. Picking or sending a reply bumps its usage
 * count on an IO thread and then broadcasts the reply's message under EXTRA_MESSAGE.
 */
package com.youzan.mobile.zanim.frontend.quickreply

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.youzan.mobile.zanim.model.QuickReply
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class QuickReplyListPresenter(app: Application, private val repository: QuickReplyRepository) :
        AndroidViewModel(app), QuickReplySelectListener {

    /**
     * Receivers filter on these action strings and read the reply text from the "content" extra.
     */
    companion object {
        const val ACTION_SELECT_QUICKREPLY = "SELECT_QUICKREPLY"
        const val ACTION_SEND_QUICKREPLY = "SEND_QUICKREPLY"
        const val EXTRA_MESSAGE = "content"
    }

    /**
     * Broadcasts stay inside this app's process.
     */
    private val broadcastManager = LocalBroadcastManager.getInstance(app)

    private val allQuickRepliesFactory = repository.allQuickReplies
    /**
     * Every list here uses 30-item pages, prefetches when within 2 items of the loaded edge, and
     * turns placeholders off, so the list size grows only as pages load.
     */
    private val allQuickReplies = LivePagedListBuilder(allQuickRepliesFactory, PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPrefetchDistance(2)
            .setPageSize(30)
            .build()).build()

    /**
     * Calls the repository with its default admin id, "0".
     */
    private val defaultQuickRepliesFactory = repository.getAllQuickReplyByAdminId()
    private val defaultQuickReplies = LivePagedListBuilder(defaultQuickRepliesFactory, PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPrefetchDistance(2)
            .setPageSize(30)
            .build()).build()

    /**
     * Builds a new LiveData each time. Callers should keep the result rather than calling again
     * per observation.
     */
    fun loadQuickRepliesByAdminId(adminId: String): LiveData<PagedList<QuickReply>> {
        return LivePagedListBuilder(repository.getAllQuickReplyByAdminId(adminId),
                PagedList.Config.Builder()
                        .setEnablePlaceholders(false)
                        .setPrefetchDistance(2)
                        .setPageSize(30)
                        .build()).build()
    }

    /**
     * The count update is started first but runs asynchronously, so the broadcast does not wait
     * for it.
     */
    override fun onQuickReplySend(quickReply: QuickReply) {
        val message = quickReply.message
        increaseCount(quickReply.id)
        val sendIntent = Intent(ACTION_SEND_QUICKREPLY)
        sendIntent.putExtra(EXTRA_MESSAGE, message)
        broadcastManager.sendBroadcast(sendIntent)
    }

    fun getAllQuickReplies(): LiveData<PagedList<QuickReply>> {
        return allQuickReplies
    }

    fun getDefaultQuickReplies(): LiveData<PagedList<QuickReply>> {
        return defaultQuickReplies
    }

    /**
     * Errors are swallowed by the empty error handler, and the returned Disposable is dropped,
     * which is what the CheckResult lint suppression covers.
     */
    private fun increaseCount(id: Long) {
        repository.increaseCount(id)
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
    }

    override fun onQuickReplySelected(quickReply: QuickReply) {
        val message = quickReply.message
        increaseCount(quickReply.id)
        val selectedIntent = Intent(ACTION_SELECT_QUICKREPLY)
        selectedIntent.putExtra(EXTRA_MESSAGE, message)
        broadcastManager.sendBroadcast(selectedIntent)
    }
}
