package com.youzan.mobile.notice.frontend.detail.base

import android.support.v7.recyclerview.extensions.AsyncListDiffer
import android.support.v7.util.DiffUtil
import me.drakeet.multitype.MultiTypeAdapter
import java.util.AbstractList

/**
 * The notification card list: a MultiType adapter (the card fragment registers its binder) over
 * the presenter's list, where a new list is compared with the shown one by the given diff callback
 * so only the changed rows are redrawn.
 */
class IMNotificationListAdapter<T : Any>(diffCallback: DiffUtil.ItemCallback<T>) : MultiTypeAdapter() {

    private val differ = AsyncListDiffer<T>(this, diffCallback)

    init {
        items = DifferRows(differ)
    }

    val currentList: List<T>
        get() = differ.currentList

    fun submitList(list: List<T>?) {
        differ.submitList(list)
    }

    /**
     * A read-through view of the differ's current rows.
     */
    private class DifferRows<T : Any>(private val differ: AsyncListDiffer<T>) : AbstractList<Any>() {
        override val size: Int
            get() = differ.currentList.size

        override fun get(index: Int): Any = differ.currentList[index] as Any
    }
}
