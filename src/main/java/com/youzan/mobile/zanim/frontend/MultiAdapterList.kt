/*
 * List view over an AsyncPagedListDiffer. size and get read the differ's current items, and
 * submitList passes new paged lists on to the differ.
 */
package com.youzan.mobile.zanim.frontend

import android.arch.paging.AsyncPagedListDiffer
import android.arch.paging.PagedList

import java.util.AbstractList

class MultiAdapterList<E>(private val content: AsyncPagedListDiffer<E>) : AbstractList<E>() {
    override val size: Int
        get() = content.itemCount

    override fun get(index: Int): E? {
        return content.getItem(index)
    }

    override fun removeAt(index: Int): E = super.removeAt(index)

    fun submitList(list: PagedList<E>) {
        content.submitList(list)
    }
}
