/*
 * Backs the summary screen as a ViewModel: it loads categories from the remote summary service,
 * links each one to its parent and exposes only the roots, and submits the chosen category ids
 * with a note for this consultation and conversation. Results reach the UI through read-only
 * LiveData views over private mutable holders, and a loading flag brackets the submit request.
 * Every Rx subscription goes into one CompositeDisposable, which onCleared disposes so no callback
 * runs after the ViewModel is gone.
 */
package com.youzan.mobile.zanim.frontend.summary

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.text.TextUtils

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.SingleLiveEvent
import com.youzan.mobile.zanim.frontend.summary.remote.SummaryService
import com.youzan.mobile.zanim.model.summary.Category

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SummaryCategoryPresenter(app: Application,
                                val consultId: Long,
                                private val conversationId: String):
        AndroidViewModel(app) {

    private val summaryService: SummaryService = CarmenServiceFactory.create(SummaryService::class.java)
    // model
    private val categoriesData = MutableLiveData<List<Category>>()
    /**
     * Holds only root categories; nested ones are dropped from the list once their parent link is
     * set.
     */
    val categories: LiveData<List<Category>>
        get() = categoriesData

    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = loadingData

    private val bundleData = MutableLiveData<Bundle>()
    /**
     * Carries the latest selection packed by postSelection.
     */
    val bundle: LiveData<Bundle>
        get() = bundleData

    private val completeEvent = SingleLiveEvent<Void>()
    val complete: LiveData<Void>
        get() = completeEvent
    // rxjava
    private val disposables = CompositeDisposable()

    /**
     * Maps each response to a Category, then gives it the Category whose id equals the response's
     * pid as parent, and keeps those left without one. Example: A(id 1, pid 0) and B(id 2, pid 1)
     * give B.parent = A and the result [A]. With duplicate ids, find takes the first match.
     */
    fun fetchCategories() {
        val subscribe = summaryService.listCategories()
                .compose(RemoteTransformer(getApplication()))
                .map {
                    it.response
                }
                .map {  responses ->
                    responses.map {
                        Category(it.name, it.id)
                    }.apply {
                        forEach { category ->
                            responses.find { category.id == it.id }?.apply {
                                // A pid of 0 marks a top-level entry; a pid that matches no id in
                                // the list also leaves the category as a root.
                                if (pid != 0L) {
                                    find { pid == it.id }?.let { parent ->
                                        category.parent = parent
                                    }
                                }
                            }
                        }
                    }.filter {
                        it.parent == null
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    categoriesData.postValue(it)
                }, {

                })
        disposables.add(subscribe)
    }

    /**
     * postValue delivers the Bundle on the main thread, whichever thread calls this.
     */
    fun postSelection(selectedIds: List<Long>, selectedNames: List<String>) {
        bundleData.postValue(Bundle().apply {
            this.putLongArray("selectedIds", selectedIds.toLongArray())
            this.putStringArrayList("selectedNames", ArrayList(selectedNames))
        })
    }

    /**
     * Must run on the main thread, since loading is set with setValue rather than postValue.
     */
    fun updateConfig(selectedIds: List<Long>, note: String) {
        loadingData.value = true
        // Encodes the ids as a bracketed list: ids 3 and 7 become "[3,7]", and an empty list sends
        // "[]".
        val parseParam = "[" + TextUtils.join(",", selectedIds) + "]"
        val subscribe = summaryService.summarize(parseParam, consultId, conversationId, note)
                .compose(RemoteTransformer(getApplication()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate {
                    // doOnTerminate runs after success or error, so the loading flag is cleared
                    // either way.
                    loadingData.value = false
                }
                .subscribe({
                    completeEvent.clear()
                }, {

                })
        disposables.add(subscribe)
    }

    override fun onCleared() {
        // Disposes every pending request so none posts to LiveData after the ViewModel is cleared.
        disposables.dispose()
        super.onCleared()
    }
}
