/*
 * Keeps the list shown by a RecyclerView in step with the lists passed to submitList. A null list
 * and the first list are applied at once with no diff. Later lists are compared with
 * config.diffCallback on the background executor, and the result is applied on the main thread
 * through mainExecutor. A generation counter tags each submission, so only the newest one's result
 * is applied.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.os.Handler
import android.os.Looper
import android.support.v7.recyclerview.extensions.AsyncDifferConfig
import android.support.v7.util.DiffUtil
import android.support.v7.util.ListUpdateCallback
import java.util.Collections
import java.util.concurrent.Executor

/**
 * Diffs each submitted list against the current one on the config's background executor and
 * dispatches the updates to [updateCallback] on the main thread, like the support library's
 * AsyncListDiffer; once a diff is applied, [diffCallback] is told. A list submitted while an older
 * diff is still running wins: the older result is dropped.
 */
class MessageAsyncListDiffer<T>(
        private val updateCallback: ListUpdateCallback,
        private val config: AsyncDifferConfig<T>,
        private val diffCallback: MessageDiffCallback?) {

    /**
     * Posts each command to the shared main-looper Handler, so diff results reach updateCallback
     * on the main thread.
     */
    private val mainExecutor: Executor = Executor { command -> mainHandler.post(command) }

    /**
     * The raw list applied last, compared by identity in submitList; currentList wraps the same
     * list read-only.
     */
    private var list: List<T>? = null

    var currentList: List<T> = Collections.emptyList()
        private set

    /**
     * Bumped by every submission that passes the identity check, including null and first lists.
     * With L shown, submit A (gen 2) then B (gen 3) before A's diff ends: A's result sees 3 ≠ 2
     * and is dropped.
     */
    private var maxScheduledGeneration = 0

    fun submitList(newList: List<T>?) {
        // The same instance is ignored, so a list changed in place and submitted again produces no
        // update.
        if (newList === list) {
            return
        }
        val runGeneration = ++maxScheduledGeneration
        if (newList == null) {
            val countRemoved = list?.size ?: 0
            list = null
            currentList = Collections.emptyList()
            // Clearing reports one removal of all old rows; with no previous list this is
            // onRemoved(0, 0).
            updateCallback.onRemoved(0, countRemoved)
            diffCallback?.onDiffComplete()
            return
        }
        val oldList = list
        if (oldList == null) {
            list = newList
            currentList = Collections.unmodifiableList(newList)
            // The first list needs no diff and is reported as a single insert of all its items.
            updateCallback.onInserted(0, newList.size)
            diffCallback?.onDiffComplete()
            return
        }
        config.backgroundThreadExecutor.execute {
            val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldList.size

                override fun getNewListSize(): Int = newList.size

                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldItem = oldList[oldItemPosition]
                    val newItem = newList[newItemPosition]
                    // Lists may hold nulls: two nulls count as the same item with the same
                    // contents, and a null never matches a non-null item.
                    return if (oldItem != null && newItem != null) {
                        config.diffCallback.areItemsTheSame(oldItem, newItem)
                    } else {
                        oldItem == null && newItem == null
                    }
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    val oldItem = oldList[oldItemPosition]
                    val newItem = newList[newItemPosition]
                    return if (oldItem != null && newItem != null) {
                        config.diffCallback.areContentsTheSame(oldItem, newItem)
                    } else {
                        oldItem == null && newItem == null
                    }
                }

                override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                    val oldItem = oldList[oldItemPosition]
                    val newItem = newList[newItemPosition]
                    return if (oldItem != null && newItem != null) {
                        config.diffCallback.getChangePayload(oldItem, newItem)
                    } else {
                        null
                    }
                }
            })
            mainExecutor.execute {
                // list and currentList are replaced before dispatchUpdatesTo, so updateCallback
                // and onDiffComplete already see the new list.
                if (maxScheduledGeneration == runGeneration) {
                    list = newList
                    currentList = Collections.unmodifiableList(newList)
                    result.dispatchUpdatesTo(updateCallback)
                    diffCallback?.onDiffComplete()
                }
            }
        }
    }

    companion object {
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
