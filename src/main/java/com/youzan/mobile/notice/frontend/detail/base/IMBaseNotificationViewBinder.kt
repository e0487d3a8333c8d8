/*
 * Adds click and long-click callbacks to a MultiType item binder. Each binder holds one listener
 * of each kind, and onBindViewHolder attaches them to every row it binds, so subclasses must call
 * super.
 */
package com.youzan.mobile.notice.frontend.detail.base

import android.support.annotation.CallSuper
import android.support.v7.widget.RecyclerView
import android.view.View
import me.drakeet.multitype.ItemViewBinder

abstract class IMBaseNotificationViewBinder<T : Any, VH : RecyclerView.ViewHolder> : ItemViewBinder<T, VH>() {

    private var onItemClickListener: ((View, T?) -> Unit)? = null
    private var onItemLongClickListener: ((View, T?) -> Unit)? = null

    fun setOnItemClickListener(listener: ((View, T?) -> Unit)?) {
        onItemClickListener = listener
    }

    fun getOnItemClickListener() = onItemClickListener

    fun setOnItemLongClickListener(listener: ((View, T?) -> Unit)?) {
        onItemLongClickListener = listener
    }

    fun getOnItemLongClickListener() = onItemLongClickListener

    @CallSuper
    override fun onBindViewHolder(holder: VH, item: T) {
        // The listener is read when the click happens, so one set after binding still fires.
        holder.itemView.setOnClickListener {
            getOnItemClickListener()?.invoke(it, item)
        }

        holder.itemView.setOnLongClickListener {
            getOnItemLongClickListener()?.invoke(it, item)
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
    }

}
