/*
 * Feeds a RecyclerView with one card per function group. onCreateViewHolder inflates the card
 * layout, and onBindViewHolder hands the context, the group and the shared listener to the holder.
 * The holder shows the group name, filters the items by access control and builds a new
 * FunctionItemsView for the rows. The adapter keeps a reference to the list it was given and reads
 * it on every count and bind.
 */
package com.youzan.mobile.zanlubanbox.functions.index

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.zanlubanbox.R
import com.youzan.mobile.zanlubanbox.interfaces.OnFunctionItemClickListener
import com.youzan.mobile.zanlubanbox.util.LubanBoxUtils

class LubanBoxFunctionGroupAdapter(mContext: Context, mFunctionGroups: MutableList<FunctionGroupEntity>):
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val functionGroups = mFunctionGroups

    private val context = mContext

    /**
     * This is passed to each holder when it binds, so it must be set before cards bind if their
     * rows are to report events.
     */
    var functionItemClickListener: OnFunctionItemClickListener? = null

    override fun getItemCount(): Int = functionGroups.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LubanBoxFunctionGroupViewHolder){
            holder.bind(context, functionGroups[position], functionItemClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.zan_lubanbox_sdk_function_group_item, parent, false)
        return LubanBoxFunctionGroupViewHolder(itemView)
    }

    class LubanBoxFunctionGroupViewHolder(itemview: View): RecyclerView.ViewHolder(itemview){
        val groupNameView: TextView = itemview.findViewById(R.id.tv_function_group_name)
        val itemsContainer: LinearLayout = itemview.findViewById(R.id.container_function_items)

        fun bind(context: Context?, functionGroupEntity: FunctionGroupEntity, listener: OnFunctionItemClickListener?) {
            groupNameView.text = functionGroupEntity.groupName
            // With a null context the group name is still updated, but the card's old item rows
            // stay in place.
            context?.let {
                // Each bind throws away the previous FunctionItemsView and builds a new one, so a
                // recycled card never keeps rows from another group.
                itemsContainer.removeAllViews()
                FunctionItemsView(context).apply {
                    this.populate(context, functionGroupEntity, filterVisibleItems(functionGroupEntity.functionItems))
                    this.functionItemClickListener = listener
                    itemsContainer.addView(this)
                }
            }
        }

        // Keeps items without access control, or all items when access is granted
        fun filterVisibleItems(functionItems: MutableList<FunctionItemEntity>): MutableList<FunctionItemEntity> {
            val visibleItems = mutableListOf<FunctionItemEntity>()
            functionItems.forEach {
                // An item whose accessControl is null is dropped unless access is granted, because
                // null == false is false. For example, items flagged false, true and null give one
                // visible item without access and three with access.
                if (it.accessControl == false || LubanBoxUtils.isAccessibleState()) {
                    visibleItems.add(it)
                }
            }
            return visibleItems
        }

    }
}
