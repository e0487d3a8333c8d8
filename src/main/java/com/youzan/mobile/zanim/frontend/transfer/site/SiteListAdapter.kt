/*
 * Shows paged SiteEntity rows in a RecyclerView and reports the tapped site back to a hosting
 * TransferCustomerActivity through its siteLiveData. Rows come from whichever source the factory
 * built, so that source's pinned entry appears as the first row.
 */
package com.youzan.mobile.zanim.frontend.transfer.site

import android.arch.paging.PagedListAdapter
import android.content.Context
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity

internal class SiteListAdapter(val context: Context) :
        PagedListAdapter<SiteEntity, SiteListAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem may return null for a row not yet loaded, and bind accepts that.
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.zanim_item_site_list, parent, false)
        return ViewHolder(view)
    }

    internal inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val siteName = itemView.findViewById<TextView>(R.id.site_name)

        fun bind(site: SiteEntity?) {

            siteName.text = site?.name

            // The site is posted only when the context is a TransferCustomerActivity, and a null
            // placeholder row is posted as null.
            container.setOnClickListener {
                if (context is TransferCustomerActivity) {
                    context.siteLiveData.postValue(site)
                }
            }
        }

        /**
         * This is set during construction, like siteName, so it is ready before any bind call even
         * though it is declared after bind.
         */
        private val container: LinearLayout = itemView.findViewById(R.id.container)
    }

    companion object {

        private val DIFF_CALLBACK: DiffUtil.ItemCallback<SiteEntity> = object : DiffUtil.ItemCallback<SiteEntity>() {
            // Returning false here and below makes DiffUtil treat every old and new row as
            // different.
            override fun areItemsTheSame(oldItem: SiteEntity, newItem: SiteEntity): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: SiteEntity, newItem: SiteEntity): Boolean {
                return false
            }
        }
    }
}
