/*
 * A ViewModel that pages conversation items for one channel from MessageListRepository, tracks
 * which ones the user has marked, and deletes the marked ones through the socket API. Loaded items
 * live in one list guarded by synchronized blocks, and each change posts a fresh copy to
 * itemsLiveData; selection changes then post a new count. reload empties the list before fetching,
 * while loadMore appends to it. Both set isLoading so only one fetch runs at a time, and the fetch
 * clears the flag when it finishes.
 */
package com.youzan.mobile.zanim.frontend.msglist.multiselect

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ext.replaceFirstItem
import com.youzan.mobile.zanim.frontend.msglist.list.MessageItemEntity
import com.youzan.mobile.zanim.frontend.msglist.list.MessageListRepository
import com.youzan.mobile.zanim.frontend.msglist.list.prepareForUI
import com.youzan.mobile.zanim.util.DateUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class BatchKickCustomerPresenter(app: Application,
    private val channel: String
) : AndroidViewModel(app) {

  companion object {
    /**
     * Passes the channel to the two-argument constructor, since the default path would supply only
     * the Application; any other model class goes to the default create.
     */
    fun create(app: Application, channel: String): ViewModelProviders.DefaultFactory {
      return object: ViewModelProviders.DefaultFactory(app) {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
          return if (BatchKickCustomerPresenter::class.java.isAssignableFrom(modelClass)) {
            @Suppress("UNCHECKED_CAST")
            modelClass.getConstructor(Application::class.java, String::class.java)
                .newInstance(app, channel) as T
          } else {
            super.create(modelClass)
          }
        }

      }
    }
  }

  private val repository: MessageListRepository = MessageListRepository()
  private val pageSize = 50

  /**
   * Set from the calling thread and cleared from the fetch's completion on a computation thread,
   * hence volatile.
   */
  @Volatile private var isLoading = false
  /**
   * Becomes false once a page comes back empty; loadMore then does nothing until reload sets it
   * back to true.
   */
  @Volatile private var hasMore = true

  private val messageItems = arrayListOf<MessageItemEntity>()

  private val _itemsLiveData = MutableLiveData<List<MessageItemEntity>>()
  val itemsLiveData: LiveData<List<MessageItemEntity>> = _itemsLiveData

  private val _errorLiveData = MutableLiveData<Throwable>()
  val errorLiveData: LiveData<Throwable> = _errorLiveData

  private val _emptyLiveData = MutableLiveData<Boolean>()
  val emptyLiveData: LiveData<Boolean> = _emptyLiveData

  private val _selectedCountLiveData = MutableLiveData<Int>()
  val selectedCount: LiveData<Int> = _selectedCountLiveData

  init {
    _selectedCountLiveData.postValue(0)
  }

  fun selectAll() {
    Observable.fromCallable {
      // Replaces every item with a copy whose selected flag is set rather than changing items in
      // place, then posts the new list while still holding the lock. countSelected only schedules
      // the count, which reads the list again after this lock is released.
      synchronized(messageItems) { messageItems.map { it.copy(selected = true) }.also {
        messageItems.clear()
        messageItems.addAll(it)
        _itemsLiveData.postValue(messageItems.toList())
        countSelected()
      } }
    }.subscribeOn(Schedulers.computation())
     .subscribe({
     }, {
     })
  }

  fun unselectAll() {
    Observable.fromCallable {
      synchronized(messageItems) { messageItems.map { it.copy(selected = false) }.also {
        messageItems.clear()
        messageItems.addAll(it)
        _itemsLiveData.postValue(messageItems.toList())
        countSelected()
      } }
    }.subscribeOn(Schedulers.computation())
        .subscribe({
        }, {
        })
  }

  @Synchronized
  fun reload() {
    if (isLoading) {
      return
    }
    isLoading = true
    hasMore = true

    // Emptying the list first makes fetchPage request offset 0, because the offset is the current
    // list size.
    synchronized(messageItems) { messageItems.clear() }

    fetchPage(reload = true)
  }

  fun isLoading(): Boolean {
    return isLoading
  }

  @Synchronized fun loadMore() {
    if (isLoading) {
      return
    }
    if (!hasMore) {
      return
    }
    isLoading = true

    fetchPage(reload = false)
  }

  private fun countSelected() {
    Observable.fromCallable {
      val count = synchronized(messageItems) { messageItems.fold(0) { acc, it -> if (it.selected) acc + 1 else acc } }
      _selectedCountLiveData.postValue(count)
    }.subscribeOn(Schedulers.computation())
        .subscribe({

        }, {

        })
  }

  @SuppressLint("CheckResult")
  private fun fetchPage(reload: Boolean) {
    // The offset is the number of items already held, so after two full pages of 50 the next
    // request starts at 100.
    repository.fetchConversationList(pageSize, synchronized(messageItems) { messageItems.size }, channel)
        .observeOn(Schedulers.computation())
        .map {
          // Any non-empty page, even one shorter than pageSize, keeps hasMore true, so paging
          // stops only after a fetch returns nothing.
          hasMore = it.list.isNotEmpty()

          it.list.map {
            MessageItemEntity(it).apply {
              lastMessageTimeString = DateUtil.instance.formatLastUpdate(
                  lastMessageTimeLong
              )
              // extra process when data retrieved
              prepareForUI()
            }
          }
        }
        .subscribe(
            { list ->
              if (list != null && list.isNotEmpty()) {
                synchronized(messageItems) {
                  messageItems.addAll(list)
                  _itemsLiveData.postValue(
                      messageItems.toList()
                  )
                }

                isLoading = false
              } else {
                // Only a reload reports emptiness; an empty loadMore page just ends paging without
                // posting anything.
                if (reload) {
                  _emptyLiveData.postValue(true)
                }

                isLoading = false
              }
            },
            { e ->
              _errorLiveData.postValue(e)
              e.printStackTrace()
              isLoading = false
            })
  }

  fun selectItem(item: MessageItemEntity) {
    Observable.fromCallable {
      synchronized(messageItems) {
      // An item that is not in the list, for example after a reload cleared it, throws here, and
      // the empty error handler swallows it, so nothing is posted.
      val existingItem = messageItems.firstOrNull {
        it.conversationId == item.conversationId
      } ?: throw Throwable()

      // Flips the current flag rather than setting it, so calling this twice for the same item
      // deselects it.
      messageItems.replaceFirstItem(
        existingItem,
        existingItem.copy(selected = !existingItem.selected)
      )

      _itemsLiveData.postValue(messageItems.toList())
      countSelected()
      }
    }.subscribeOn(Schedulers.computation())
     .subscribe({

     }, {

     })
  }

  fun kickSelected(callBack: (Boolean) -> Unit) {
    // Copies out the selected items under the lock; the list itself stays unchanged whatever the
    // deletion result.
    val list = synchronized(messageItems) { messageItems.filter {
      it.selected
    } }

    val ids: Array<String> = list.map { it.conversationId }.toTypedArray()

    Factory.getInstance().socketApi.deleteConversations(channel, ids)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          // Runs on the main thread, with true on success and false on any error.
          callBack(true)
        }, {
          callBack(false)
        })
  }
}
