/*
 * Keeps a multi-type recycler adapter in step with a list of waiting customers. Each submitted
 * list goes to a differ created on first use, which sends row changes to this adapter and, when a
 * diff completes, hands the differ's current list to setItems.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.support.v7.recyclerview.extensions.AsyncDifferConfig
import android.support.v7.util.AdapterListUpdateCallback
import android.support.v7.util.DiffUtil
import com.youzan.mobile.zanim.frontend.msglist.list.MessageAsyncListDiffer
import com.youzan.mobile.zanim.frontend.msglist.list.MessageDiffCallback
import me.drakeet.multitype.MultiTypeAdapter

internal class CustomerQueueAdapter : MultiTypeAdapter() {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<WaitingCustomer>() {

            override fun areContentsTheSame(oldItem: WaitingCustomer, newItem: WaitingCustomer): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: WaitingCustomer, newItem: WaitingCustomer): Boolean {
                // Rows are matched by conversationId, so a customer whose other fields change is
                // updated in place rather than removed and reinserted; the content check above
                // uses the type's equals.
                return oldItem.conversationId == newItem.conversationId
            }
        }
    }

    private var differ: MessageAsyncListDiffer<WaitingCustomer>? = null

    fun setList(list: List<WaitingCustomer>) {
        if (differ == null) {
            // Built only on the first setList, so each later list is diffed against the one before
            // it.
            differ = MessageAsyncListDiffer<WaitingCustomer>(
                    AdapterListUpdateCallback(this),
                    AsyncDifferConfig.Builder(diffCallback).build(),
                    object: MessageDiffCallback {
                        override fun onDiffComplete() {
                            val currentList = differ?.currentList ?: listOf()
                            this@CustomerQueueAdapter.setItems(currentList)
                        }
                    }
            )
        }
        differ?.submitList(list)
    }
}
