package com.youzan.mobile.notice.frontend.detail.base

import android.arch.paging.AsyncPagedListDiffer
import android.arch.paging.PagedList
import android.support.v7.util.DiffUtil
import me.drakeet.multitype.MultiTypeAdapter
import java.util.AbstractList

/**
 * The notification card list: a MultiType adapter (the card fragment registers its binder) over
 * a paged list, where a new list is compared with the shown one by the given diff callback so
 * only the changed rows are redrawn, and reading a row loads the pages near it.
 */
class IMNotificationListAdapter<T : Any>(diffCallback: DiffUtil.ItemCallback<T>) : MultiTypeAdapter() {

    private val differ = AsyncPagedListDiffer<T>(this, diffCallback)

    init {
        items = DifferRows(differ)
    }

    val currentList: PagedList<T>?
        get() = differ.currentList

    fun submitList(list: PagedList<T>?) {
        differ.submitList(list)
    }

    /**
     * A read-through view of the differ's current rows.
     */
    private class DifferRows<T : Any>(private val differ: AsyncPagedListDiffer<T>) : AbstractList<Any>() {
        override val size: Int
            get() = differ.itemCount

        override fun get(index: Int): Any = differ.getItem(index) as Any
    }
}
