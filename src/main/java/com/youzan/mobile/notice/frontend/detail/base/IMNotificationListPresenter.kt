/*
 * Keeps a paged, in-memory list of notification cards for one notice type and publishes it through
 * LiveData. Pages are fetched by the id of the last loaded item. Each item's HTML content is
 * simplified and its redirect fields are read from the extContent JSON before the converter turns
 * it into a card. Pushed notifications are added to the top of the list, and deletes and
 * read-marks change the local Vector before the repository is called. Every change posts a copy of
 * the list. Clearing the model stops the push feed and marks the type's list read.
 */
package com.youzan.mobile.notice.frontend.detail.base

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.youzan.mobile.notice.backend.service.Notification
import com.youzan.mobile.notice.frontend.detail.card.BaseCardEntity
import com.youzan.mobile.notice.frontend.detail.card.NotificationListEntity
import com.youzan.mobile.zanim.ext.removeFirstWhen
import com.youzan.mobile.zanim.ext.replaceFirstItem
import com.youzan.mobile.zanim.ext.simplifyHtmlText
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Vector
import org.json.JSONObject

/**
 * The converter builds cards from raw items. The copy function produces the card whose hasRead
 * flag is flipped and which replaces the original in the list.
 */
class IMNotificationListPresenter<Response : BaseCardEntity>(
        app: Application,
        private val noticeType: Int,
        private val converter: (NotificationListEntity.Item) -> Response,
        private val copy: (item: Response) -> Response) : AndroidViewModel(app) {
    companion object {

        /**
         * Ignores modelClass and always builds this presenter, so the unchecked cast holds only
         * when this class is the one requested.
         */
        fun <Response : BaseCardEntity> createFactory(
                app: Application, noticeType: Int,
                converter: (NotificationListEntity.Item) -> Response,
                copy: (item: Response) -> Response): ViewModelProvider.Factory {

            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return IMNotificationListPresenter(app, noticeType, converter, copy) as T
                }
            }
        }
    }

    /**
     * Only reported through isFetching; fetchData does not check it, so callers must gate on it to
     * avoid overlapping page loads.
     */
    @Volatile
    private var fetching = false

    @Volatile
    private var endReached = false

    @Volatile
    private var markingRead = false
    private var newNotificationCount = 0
    private val pageSize = 20

    private val listLiveData = MutableLiveData<List<Response>>()
    private val errorLiveData = MutableLiveData<Throwable>()
    private val emptyLiveData = MutableLiveData<Boolean>()

    private val repo = NotificationDetailListRepository()

    /**
     * Mutated from computation-scheduler callbacks and read when building cursors and snapshots.
     */
    private val items = Vector<Response>()
    /**
     * Subscribes at construction, so pushed items can arrive before the first fetch; disposed in
     * onCleared.
     */
    private val subscription = repo.registerNotificationPush()
            .subscribe({
                onNewNotification(it)
            }, {
                errorLiveData.postValue(it)
            })

    /**
     * The error lambda only references errorLiveData and posts nothing, so failures here are not
     * reported.
     */
    private fun markNotificationRead() {
        repo.markNotificationListRead(getApplication(), noticeType)
                .subscribe({}, {
                    errorLiveData
                })
    }

    /**
     * Clearing first makes the cursor in fetchData null, so the first page is requested again.
     */
    fun refresh() {
        items.clear()
        endReached = false
        fetchData()
    }

    override fun onCleared() {
        subscription.dispose()
        markNotificationRead()
        super.onCleared()
    }

    fun getEmptyLiveData() = emptyLiveData

    @SuppressLint("CheckResult")
    fun fetchData() {
        fetching = true
        // The cursor is the last card's id, or null when nothing is loaded. For example, after 20
        // cards the 20th card's id asks for the next 20.
        repo.fetchList(getApplication(), noticeType, items.lastOrNull()?.id, pageSize)
                .observeOn(Schedulers.computation())
                .filter {
                    // An empty first page signals the empty state and posts nothing to the list.
                    if (it.isEmpty() && items.isEmpty()) {
                        emptyLiveData.postValue(true)
                        return@filter false
                    }

                    // An empty page after loaded items marks the end; listLiveData is left as it
                    // is.
                    if (it.isEmpty() && items.isNotEmpty()) {
                        endReached = true
                        return@filter false
                    }

                    return@filter true
                }
                .map { list ->
                    for (item in list) {
                        // Null content becomes an empty string, as does a null result from
                        // simplifyHtmlText.
                        item.content = if (item.content == null) "" else item.content!!.simplifyHtmlText() ?: ""
                        try {
                            // Malformed extContent is only logged; that item keeps whatever
                            // redirect fields it already had.
                            val source = JSONObject(item.extContent)
                            if (source.has("redirect_url")) {
                                item.redirectUrl = source.getString("redirect_url")
                            }
                            if (source.has("redirect_key")) {
                                item.redirectKey = source.getString("redirect_key")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    return@map list
                }
                .subscribe({
                    fetching = false
                    val junk = it.map { converter(it) }
                    items.addAll(junk)
                    // Posts a copy so observers never hold the live Vector.
                    listLiveData.postValue(items.toList())
                }, {
                    fetching = false
                    errorLiveData.postValue(it)
                })
    }

    fun isFetching() = fetching

    fun loadMore() {
        if (!endReached) fetchData()
    }

    fun getListLiveData() = listLiveData

    fun getErrorLiveData() = errorLiveData

    @SuppressLint("CheckResult")
    private fun onNewNotification(notification: Notification) {
        newNotificationCount++

        val observable = Observable.just(notification).observeOn(Schedulers.computation())
        observable.subscribe({
            // Unlike fetchData, a JSON failure here goes to the empty error handler, and the
            // pushed notification is dropped.
            val source = JSONObject(it.extContent)
            val redirectUrl = if (source.has("redirect_url")) {
                source.getString("redirect_url")
            } else null

            val redirectKey = if (source.has("redirect_key")) {
                source.getString("redirect_key")
            } else null

            val item = NotificationListEntity.Item(
                    it.createdAt, 0,
                    it.detailTitle, it.extContent, it.content.simplifyHtmlText(),
                    it.noticeId, it.subType, redirectUrl, redirectKey)
            // Inserted at index 0 so the newest item shows first; the item ids used as fetch
            // cursors come from the end.
            items.add(0, converter(item))
            listLiveData.postValue(items.toList())
            markNotificationRead()
        }, {})
    }

    @SuppressLint("CheckResult")
    fun deleteMessage(id: Long) {
        Observable.just(id)
                .observeOn(Schedulers.computation())
                .map {
                    // The item is removed and the list posted before the server delete. A failed
                    // delete is ignored, and the item is not restored.
                    items.removeFirstWhen {
                        it.id == id
                    }
                    listLiveData.postValue(items.toList())
                    it
                }
                .flatMap {
                    repo.deleteNotificationItem(getApplication(), id)
                }
                .subscribe({}, {})
    }

    // Marks the item read locally first and reverts it if the server call does not succeed.
    @SuppressLint("CheckResult")
    @Synchronized
    fun markReadById(id: Long) {
        // While markingRead is set, a new call is filtered out. If the id is not in the list,
        // item!! throws and the error handler runs; markItemUnread then finds nothing.
        Observable.just(id)
                .observeOn(Schedulers.computation())
                .filter({
                    !markingRead
                })
                .map {
                    markingRead = true
                    items.firstOrNull {
                        it.id == id
                    }
                }
                .filter { item ->
                    markingRead = false
                    item!!.hasRead.not()
                }
                .map {
                    markItemRead(it!!.id)
                    it
                }
                .flatMap {
                    repo.markNotificationItemRead(getApplication(), it!!.id)
                }
                .map {
                    // Only a reply of 1 counts as success; any other value restores the unread
                    // state set by markItemRead.
                    if (it != 1) {
                        markItemUnread(id)
                    }
                }
                .subscribe({
                    markingRead = false
                }, {
                    markingRead = false
                    markItemUnread(id)
                })
    }

    /**
     * Finds the first card with the id, copies it with hasRead false, swaps it in place and posts
     * a copy of the list; an unknown id does nothing.
     */
    private fun markItemUnread(id: Long) {
        val item = items.firstOrNull { it.id == id }
        item?.let {
            val updated = copy.invoke(item)
            updated.hasRead = false
            items.replaceFirstItem(item, updated)
            listLiveData.postValue(items.toList())
        }
    }

    private fun markItemRead(id: Long) {
        val item = items.firstOrNull { it.id == id }
        item?.let {
            val updated = copy.invoke(item)
            updated.hasRead = true
            items.replaceFirstItem(item, updated)
            listLiveData.postValue(items.toList())
        }
    }
}
