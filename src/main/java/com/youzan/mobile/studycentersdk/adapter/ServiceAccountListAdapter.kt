/*
 * Binds ServiceAccount items to rows of study_sdk_item_service_account through TitanAdapter, with
 * every row using a ServiceAccountViewHolder. Each row shows the avatar, account name, summary and
 * an official badge chosen by authTypeId.
 */
package com.youzan.mobile.studycentersdk.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.remote.response.ServiceAccount
import com.youzan.mobile.studycentersdk.titan.TitanAdapter
import com.youzan.mobile.studycentersdk.ui.viewholder.ServiceAccountViewHolder
import com.youzan.yzimg.YzImgView

internal class ServiceAccountListAdapter(private var context: Context) : TitanAdapter<ServiceAccount>() {
    /**
     * Inflates with the context given to the constructor. attachToRoot is false so that
     * RecyclerView adds the view itself.
     */
    override fun createItemViewHolder(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.study_sdk_item_service_account, group, false)
        return ServiceAccountViewHolder(view)
    }

    override fun getDataItemCount(): Int {
        return data.size
    }

    /**
     * The account id is returned as is for the stable id.
     */
    override fun getDataItemId(position: Int): Long {
        return data[position].id
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ServiceAccountViewHolder) {
            val item = data[position]
            holder.itemView.findViewById<YzImgView>(R.id.img_photo).setPlaceholderResource(R.drawable.study_sdk_image_default).load(
                item.avatarUrl)
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.accountName
            holder.itemView.findViewById<TextView>(R.id.tv_desc).text = item.summary
            // authTypeId 0 and 1 hide the official badge, and any other value, for example 2,
            // shows it. Both cases set visibility explicitly so that a recycled row does not keep
            // the previous row's badge state.
            if (item.authTypeId == 0 || item.authTypeId == 1) {
                holder.itemView.findViewById<YzImgView>(R.id.ic_official).visibility = View.INVISIBLE
            } else {
                holder.itemView.findViewById<YzImgView>(R.id.ic_official).visibility = View.VISIBLE
            }

        }
    }
}
