/*
 * Keeps the custom rows for a list of CustomMessageCell instances, as a ViewModel. Each cell
 * starts with a placeholder item. Whenever the cell's observeItem stream emits, that entry is
 * replaced and the full list is posted to itemsLiveData. Subscriptions are disposed in onCleared.
 * The companion factory supplies the cell list to the constructor.
 */
package com.youzan.mobile.zanim.frontend.msglist.customize

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders

import com.youzan.mobile.zanim.R

import io.reactivex.disposables.Disposable

class CustomListPresenter(app: Application, cellList: List<CustomMessageCell>)
    : AndroidViewModel(app) {
    private val  subscriptions = mutableListOf<Disposable>()
    /**
     * This is a LinkedHashMap, so posted lists follow cellList order. Equal cells share one entry.
     */
    private val itemsMap = mutableMapOf<CustomMessageCell, CustomItem>()
    val itemsLiveData = MutableLiveData<List<CustomItem>>()
    private val DEFAULT_CELL = CustomItem("", "",
            LocalImage(R.drawable.zanim_avatar_default), 0,
            "",
            itemClick = {},
            itemLongClick = {})

    init {
        cellList.forEach {
            // Nothing is posted for the placeholder. Observers see a list only after some cell
            // emits.
            itemsMap[it] = DEFAULT_CELL
            // An error ends that cell's stream and leaves its current entry unchanged.
            val disposable = it.observeItem().subscribe({ item ->
                updateItem(it, item)
            }, {})

            subscriptions.add(disposable)
        }
    }

    fun updateItem(whichCell: CustomMessageCell, item: CustomItem?) {
        item?.let {
            itemsMap[whichCell] = it
            // postValue lets a cell emit from any thread.
            itemsLiveData.postValue(itemsMap.map { it.value }.toList())
        }
    }

    override fun onCleared() {
        subscriptions.forEach {
            it.dispose()
        }
        super.onCleared()
    }

    companion object {
        fun create(app: Application, cellList: List<CustomMessageCell>) =
                object: ViewModelProviders.DefaultFactory(app) {
                    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                        if (CustomListPresenter::class.java.isAssignableFrom(modelClass)) {
                            @Suppress("UNCHECKED_CAST")
                            return modelClass.getConstructor(Application::class.java,
                                    List::class.java).newInstance(app, cellList)
                        }
                        return super.create(modelClass)
                    }
                }
    }
}
