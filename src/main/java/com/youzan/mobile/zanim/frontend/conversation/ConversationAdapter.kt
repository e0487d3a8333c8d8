package com.youzan.mobile.zanim.frontend.conversation

import android.arch.paging.PagedList
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import me.drakeet.multitype.MultiTypeAdapter
import java.util.AbstractList

/**
 * The chat's message list: a MultiType adapter (one binder per message kind, registered by the
 * fragment) over a paged list of messages. Reading a row tells the paged list which item is in
 * view, so older or newer pages load as the user scrolls; pages that arrive are announced to the
 * RecyclerView as they land.
 */
class ConversationAdapter : MultiTypeAdapter() {

    var currentList: PagedList<MessageEntity>? = null
        private set

    private val pageCallback = object : PagedList.Callback() {
        override fun onChanged(position: Int, count: Int) {
            notifyItemRangeChanged(position, count)
        }

        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(position, count)
        }
    }

    /**
     * Shows the given list (null clears the rows) in place of the current one.
     */
    fun submitList(list: PagedList<MessageEntity>?) {
        if (list === currentList) {
            return
        }
        currentList?.removeWeakCallback(pageCallback)
        currentList = list
        if (list == null) {
            items = emptyList<Any>()
        } else {
            items = PagedRows(list)
            list.addWeakCallback(null, pageCallback)
        }
        notifyDataSetChanged()
    }

    /**
     * A read-through view of the paged list that reports each row read.
     */
    private class PagedRows(private val list: PagedList<MessageEntity>) : AbstractList<Any>() {
        override val size: Int
            get() = list.size

        override fun get(index: Int): Any {
            list.loadAround(index)
            return list[index]
        }
    }
}
