/*
 * Holds the quick-reply screen state as LiveData and runs each server call through quickReplyAPI
 * wrapped in ErrorCheckerTransformer off the main thread, so results, errors and the loading flag
 * are all delivered with postValue. fetchReplies fills a private cache of the full list;
 * searchReplies filters that cache locally and deleteReply prunes it, while replyList carries
 * whatever the UI should show, full or filtered. A keyword search before any fetch filters an
 * empty list. Create and update publish the single saved reply through reply instead of editing
 * the list.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.mobile.zanim.frontend.conversation.model.QuickReply
import com.youzan.mobile.zanim.frontend.conversation.remote.QuickReplyAPI

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class QuickReplyPresenter @JvmOverloads constructor(app: Application, private val quickReplyAPI: QuickReplyAPI = CarmenServiceFactory
        .create(QuickReplyAPI::class.java)) : AndroidViewModel(app) {
    private val replyList = MutableLiveData<List<QuickReply>>()
    private val reply = MutableLiveData<QuickReply>()
    private val loading = MutableLiveData<Boolean>()
    private val error = MutableLiveData<Throwable>()

    val getError: LiveData<Throwable> = error
    val getLoading: LiveData<Boolean> = loading
    val getReplyList: LiveData<List<QuickReply>> = replyList
    val getReply: LiveData<QuickReply> = reply

    /**
     * Full list from the last fetch; replyList may hold a search result instead, so searches
     * filter this copy rather than the displayed one.
     */
    private var replies: List<QuickReply>? = null

    private fun setReplies(list: List<QuickReply>) {
        replies = list
    }

    fun searchReplies(keyword: String) {
        // An empty keyword reloads from the server instead of filtering, which also restores the
        // full list after a search is cleared.
        if (keyword.isEmpty()) {
            fetchReplies()
        } else {
            // Filtering runs on the computation scheduler against the cache, with no network call.
            Observable.just(replies ?: emptyList())
                    .subscribeOn(Schedulers.computation())
                    .doOnSubscribe {
                        loading.postValue(true)
                    }
                    .doOnTerminate {
                        loading.postValue(false)
                    }
                    .map {
                        val list = mutableListOf<QuickReply>()
                        it.forEach {
                            // Case-sensitive substring match: keyword "ok" keeps "ok, thanks" but
                            // not "OK".
                            if (it.content!!.contains(keyword)) {
                                list.add(it)
                            }
                        }
                        list
                    }
                    .subscribe {
                        replyList.postValue(it.toList())
                    }
        }
    }

    fun fetchReplies() {
        quickReplyAPI.queryQuickReplies()
                .compose(ErrorCheckerTransformer(getApplication()))
                .doOnSubscribe {
                    loading.postValue(true)
                }
                .doOnTerminate {
                    // doOnTerminate runs after both success and error, so the loading flag is
                    // reset either way.
                    loading.postValue(false)
                }
                .subscribeOn(Schedulers.io())
                .subscribe({ it ->
                    val data = it.response.quickReplyList ?: emptyList()
                    setReplies(data)
                    replyList.postValue(data)
                }, {
                    error.postValue(it)
                })
    }

    fun createReply(content: String) {
        quickReplyAPI.saveQuickReply("text", content)
                .compose(ErrorCheckerTransformer(getApplication()))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    loading.postValue(true)
                }
                .doOnTerminate {
                    loading.postValue(false)
                }
                .subscribe({ it ->
                    val data = it.response.quickReply
                    reply.postValue(data)
                }, {
                    error.postValue(it)
                })
    }

    fun updateReply(content: String, id: Long) {
        quickReplyAPI.modifyQuickReply(id, "text", content)
                .compose(ErrorCheckerTransformer(getApplication()))
                .doOnSubscribe {
                    loading.postValue(true)
                }
                .doOnTerminate {
                    loading.postValue(false)
                }
                .subscribeOn(Schedulers.io())
                .subscribe({ it ->
                    val data = it.response.quickReply
                    reply.postValue(data)
                }, {
                    error.postValue(it)
                })
    }

    fun deleteReply(id: Long) {
        quickReplyAPI.deleteQuickReply(id)
                .compose(ErrorCheckerTransformer(getApplication()))
                .doOnSubscribe {
                    loading.postValue(true)
                }
                .doOnTerminate {
                    loading.postValue(false)
                }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Works on the list currently shown, which may be filtered; if nothing is
                    // shown or the id is not in it, neither the view nor the cache changes.
                    // Example: shown [1, 2], cache [1, 2, 3], deleting 2 gives shown [1] and cache
                    // [1, 3].
                    val list = replyList.value?.toMutableList() ?: return@subscribe
                    val deleteReply = list.firstOrNull { it.id == id }
                    deleteReply ?: return@subscribe
                    list.remove(deleteReply)
                    // The cache is pruned separately so the deleted reply does not come back in
                    // later searches; with no cache yet, the shown list becomes the cache.
                    setReplies(replies?.filter { it.id != id } ?: list.toList())
                    replyList.postValue(list.toList())
                }, {
                    error.postValue(it)
                })
    }
}
