package com.dornevik.kdt.overview.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.callback.ActionClickSupport
import com.dornevik.kdt.overview.model.FunctionEntity
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.yzimg.YzImg
import com.youzan.yzimg.YzImgView

class FunctionsGridAdapter(private var functions: MutableList<FunctionEntity>? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list counts as zero items, so the grid stays empty until a list is supplied.
     */
    override fun getItemCount() = functions?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FunctionViewHolder) {
            // The non-null assertion relies on RecyclerView binding only positions below
            // getItemCount, which is nonzero only when the list is non-null.
            holder.bind(functions!![position])

            val item = functions!![position]
            if (StringUtils.isNotEmpty(item.title)) {
                holder.itemView.setOnClickListener {
                    if (item.action != null) {
                        AnalyticsAPI.with(holder.itemView.context).eventId("general_icon_hit").desc("常用功能-功能icon").
                                params(HashMap<String, String>().apply {
                                    put("icon", item.action!!)
                                }).pageType("workbench").eventType("click").track()
                    }
                    ActionClickSupport.doAction(holder.itemView.context, "function", item.title, true, position)
                }
            } else {
                // Cells are recycled, so clearing the listener stops an entry with an empty title
                // from keeping the click handler of an entry bound earlier.
                holder.itemView.setOnClickListener(null)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FunctionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_function, parent, false))
    }

    class FunctionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView
        private val iconView: YzImgView

        init {
            titleView = itemView.findViewById(R.id.title)
            iconView = itemView.findViewById(R.id.img)
        }

        fun bind(data: FunctionEntity) {

            // Clearing first keeps a recycled cell from showing the previous entry's icon when
            // this entry has no icon, has an unknown key, or has a remote image still loading.
            iconView.setImageDrawable(null)
            data.icon?.let {

                if (it.startsWith("http")) {
                    YzImg.with(BaseApplicationLike.appInstance()).load(it, iconView)
                } else if (it.startsWith("res") && it.contains("://") && !it.endsWith("://")) {
                    val key = it.split("://")[1]
                    // An unknown key sets no image, so the view stays cleared.
                    if (iconMap.containsKey(key)) {
                        iconView.setImageRes(iconMap.getValue(key))
                    }
                }
            }
            // The label shows the action field, while the click handler passes the title.
            titleView.text = data.action
        }
    }

    companion object {

        private val iconMap = mutableMapOf(
                "ic_shop_manager" to R.drawable.ic_function_shop,
                "ic_data_analytics" to R.drawable.ic_function_analytics,
                "ic_scan_code" to R.drawable.ic_function_scan,
                "ic_shop_assets" to R.drawable.ic_function_asset,
                "ic_order_manage" to R.drawable.ic_function_order,
                "ic_goods_manage" to R.drawable.ic_function_good,
                "ic_customer_manage" to R.drawable.ic_function_customer,
                "ic_marketing" to R.drawable.ic_function_apps,
                "ic_function_store" to R.drawable.ic_function_store,
                "ic_function_store_cash" to R.drawable.ic_function_store_cash,
                "ic_function_print" to R.drawable.ic_function_print,
                "ic_function_store_data" to R.drawable.ic_function_store_data,
                "ic_function_classes" to R.drawable.ic_function_classes,
                "ic_function_sign" to R.drawable.ic_function_sign,
                "ic_function_clues_manage" to R.drawable.ic_function_clues_manage,
                "ic_function_home_school_circle" to R.drawable.ic_function_home_school_circle
        )
    }
}
