/*
 * Renders solution entries as RecyclerView rows from study_sdk_item_solution, with every view type
 * getting a NormalViewHolder. Each row shows a title, a background image, a count line and a
 * provider label. The count line is built from the sizes of contentIds and cloudApps. The provider
 * label's text, colour and background are chosen by matching the entry's provider against
 * SolutionProviderTypeEnum.
 */
package com.youzan.mobile.studycentersdk.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.adapter.base.StudyBaseListAdapter
import com.youzan.mobile.studycentersdk.enum_.SolutionProviderTypeEnum
import com.youzan.mobile.studycentersdk.remote.response.SolutionListData
import com.youzan.mobile.studycentersdk.ui.viewholder.NormalViewHolder
import com.youzan.yzimg.YzImgView

class SolutionListAdapter(private var context: Context): StudyBaseListAdapter<SolutionListData>() {

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.study_sdk_item_solution, parent, false)
        return NormalViewHolder(view)
    }

    override fun getDataItemCount(): Int {
        // The ?. and ?: operators make this return 0 when data is null, so no data rows are shown.
        return data?.size ?: 0
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is NormalViewHolder) {
            val item = data[position]
            if (item != null){
                holder.itemView.findViewById<TextView>(R.id.title).text = item.title
                holder.itemView.findViewById<YzImgView>(R.id.bg).load(item.bg)
                val contentCount = item.contentIds.size
                val appCount = item.cloudApps.size
                // Any part whose count is zero is dropped. For example, 3 contents and 2 apps give
                // both parts joined by a bar, while 3 contents and 0 apps give only the content
                // part. When both counts are zero the result is an empty string, which clears text
                // from a recycled row.
                val countText: String = when{
                    contentCount != 0 && appCount != 0 -> "${contentCount}篇内容   |   ${appCount}个应用"
                    contentCount == 0 && appCount != 0 -> "${appCount}个应用"
                    contentCount != 0 && appCount == 0 -> "${contentCount}篇内容"
                    else -> ""
                }
                holder.itemView.findViewById<TextView>(R.id.count).text = countText
                // The provider is compared with the APP, SERVICE and SERVICE_AND_APP providers in
                // that order. If it matches none of them, this call does not change the type view.
                // Colours are resolved through the adapter's own context.
                if (item.provider == SolutionProviderTypeEnum.APP.provider){
                    holder.itemView.findViewById<TextView>(R.id.type).text = SolutionProviderTypeEnum.APP.desc
                    holder.itemView.findViewById<TextView>(R.id.type).setTextColor(ContextCompat.getColor(context, R.color.study_sdk_solution_provider_app))
                    holder.itemView.findViewById<TextView>(R.id.type).setBackgroundResource(R.drawable.study_sdk_bg_solution_provider_app)
                }
                else if (item.provider == SolutionProviderTypeEnum.SERVICE.provider){
                    holder.itemView.findViewById<TextView>(R.id.type).text = SolutionProviderTypeEnum.SERVICE.desc
                    holder.itemView.findViewById<TextView>(R.id.type).setTextColor(ContextCompat.getColor(context, R.color.study_sdk_solution_provider_service))
                    holder.itemView.findViewById<TextView>(R.id.type).setBackgroundResource(R.drawable.study_sdk_bg_solution_provider_service)
                }
                else if (item.provider == SolutionProviderTypeEnum.SERVICE_AND_APP.provider){
                    holder.itemView.findViewById<TextView>(R.id.type).text = SolutionProviderTypeEnum.SERVICE_AND_APP.desc
                    holder.itemView.findViewById<TextView>(R.id.type).setTextColor(ContextCompat.getColor(context, R.color.study_sdk_solution_provider_app_service))
                    holder.itemView.findViewById<TextView>(R.id.type).setBackgroundResource(R.drawable.study_sdk_bg_solution_provider_app_service)

                }
            }
        }
    }

    /**
     * The row id is the entry's id converted with toLong().
     */
    override fun getDataItemId(position: Int): Long {
        return data[position].id.toLong()
    }
}
