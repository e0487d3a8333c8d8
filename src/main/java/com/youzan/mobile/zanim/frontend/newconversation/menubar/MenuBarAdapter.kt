/*
 * Shows each MenuBarItem as a button labelled with its alias and sends clicks to the optional
 * callback given at construction. The adapter owns its list, and replaceItems swaps the whole list
 * at once.
 */
package com.youzan.mobile.zanim.frontend.newconversation.menubar

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.viewClicks
import com.youzan.mobile.zanim.ext.subscribeSafely
import java.util.concurrent.TimeUnit

class MenuBarAdapter(
    val itemClickListener: ((MenuBarItem) -> Unit)? = null
) : RecyclerView.Adapter<ViewHolder>() {

    private val items = ArrayList<MenuBarItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.zanim_menu_bar_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.button.text = item.alias
        // throttleFirst keeps only the first click in each 300 ms window, so taps at 0 ms and 200
        // ms invoke the listener once.
        val observable = viewClicks(holder.button).throttleFirst(300, TimeUnit.MILLISECONDS)
        observable.subscribeSafely {
            itemClickListener?.invoke(item)

        }
    }

    fun replaceItems(newItems: List<MenuBarItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
