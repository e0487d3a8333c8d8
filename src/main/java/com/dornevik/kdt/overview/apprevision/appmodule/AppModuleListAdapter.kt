/*
 * Shows a vertical list of app modules, each row giving a tag name, a description and a
 * four-column grid of its apps. The outer adapter binds rows through CommonAppItemViewHolder,
 * which builds a fresh ModuleAppItemListAdapter on every bind and passes on the click listener and
 * the hide flag. Both setters only store a value, so rows already on screen change only when they
 * are bound again.
 */
package com.dornevik.kdt.overview.apprevision.appmodule

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.apprevision.service.AppModuleItem
import com.dornevik.kdt.overview.apprevision.service.CmpBaseInfoDTO

/**
 * 应用模块adapter
 */
class AppModuleListAdapter(private val context: Context,
                           private val mDataList: List<AppModuleItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var itemClickListener: OnModuleAppItemClickListener? = null

    /**
     * When true, rows with a non-blank description are collapsed and the nested grids are put into
     * editing mode.
     */
    private var hideEmptyItems: Boolean = false

    fun setItemClickListener(clickListener: OnModuleAppItemClickListener?) {
        itemClickListener = clickListener
    }

    fun setHideEmptyItems(hide: Boolean) {
        hideEmptyItems = hide
    }

    override fun getItemCount(): Int = mDataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommonAppItemViewHolder) {
            // Every holder comes from onCreateViewHolder, so the type check always passes; the
            // last position is flagged so that row can fill the remaining height.
            holder.bind(context, hideEmptyItems, mDataList[position], position == itemCount - 1, itemClickListener)
        }
    }

    /**
     * viewType is ignored, so all rows share one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.app_revision_app_module_item, parent, false)
        return CommonAppItemViewHolder(view)
    }


    class CommonAppItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tagNameView: TextView = itemView.findViewById(R.id.tv_app_module_name)
        private val tagDescView: TextView = itemView.findViewById(R.id.tv_app_module_name_desc)
        private val appListView: RecyclerView = itemView.findViewById(R.id.rv_app_module_item_app_list)

        fun bind(context: Context, hideEmptyItems: Boolean, item: AppModuleItem?, isLastItem: Boolean, listener: OnModuleAppItemClickListener?) {
            // A null item counts as having no description, so it is never hidden.
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            // 该标志开启时，带描述的条目不显示
            if (hideEmptyItems
                    && !item?.tagDesc.isNullOrBlank()) {
                // GONE alone is paired with a 0 by 0 size so the collapsed row takes no space in
                // the list.
                itemView.visibility = View.GONE

                params.height = 0
                params.width = 0
                itemView.layoutParams = params
                return
            }

            // Size is set again on every bind because holders are recycled: a row collapsed for
            // one item must get its size back when it is reused for another.
            params.width = LinearLayout.LayoutParams.MATCH_PARENT
            // With 5 modules, for example, position 4 gets MATCH_PARENT height and positions 0 to
            // 3 wrap their content.
            params.height = if (isLastItem)
                LinearLayout.LayoutParams.MATCH_PARENT
            else
                LinearLayout.LayoutParams.WRAP_CONTENT
            itemView.layoutParams = params

            // Visibility is restored explicitly, since a recycled view may still be GONE from an
            // earlier hidden item.
            itemView.visibility = View.VISIBLE

            tagNameView.text = item?.tagName
            tagDescView.text = item?.tagDesc

            setupAppList(context, item, hideEmptyItems, listener)
        }


        private fun setupAppList(context: Context, item: AppModuleItem?, hideEmptyItems: Boolean, listener: OnModuleAppItemClickListener?) {
            if (item != null) {
                // A non-null item must carry a non-null cmpBaseInfoDTOList, or the !! throws.
                val adapter = ModuleAppItemListAdapter(context, item.cmpBaseInfoDTOList!!)
                adapter.listener = listener
                // The hide flag also serves as the nested adapter's editing mode.
                adapter.isEditing = hideEmptyItems

                // A new grid layout manager and adapter are set on each bind, with four apps per
                // row.
                appListView.layoutManager = GridLayoutManager(context, 4)
                appListView.adapter = adapter
            }
        }
    }
}
