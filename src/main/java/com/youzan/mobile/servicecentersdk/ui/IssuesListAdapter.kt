/*
 * Binds IssueItem rows into a RecyclerView list through TitanAdapter's createItemViewHolder and
 * bindItemViewHolder hooks. Two pieces of adapter state shape every row. Rows whose id is in
 * issueIds never show the unread mark. The row matching selectedIssueId swaps its divider for a
 * read-tips bar unless it is the first row. Each bind fills the title, creator, date, description,
 * status and a status-dependent mark line from the item.
 */
package com.youzan.mobile.servicecentersdk.ui

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.servicecentersdk.R
import com.youzan.mobile.servicecentersdk.lib.DateUtils
import com.youzan.mobile.servicecentersdk.remote.IssueItem
import com.youzan.titan.TitanAdapter

class IssuesListAdapter: TitanAdapter<IssueItem>(){

    /**
     * Ids, as strings, whose unread icon stays hidden regardless of readStatus. The list is
     * replaced wholesale through replaceIssueIds.
     */
    private val issueIds = ArrayList<String>( )
    /**
     * Compared with issueId.toString() on each bind. Setting it does not redraw any rows by
     * itself.
     */
    var selectedIssueId = ""

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.service_center_sdk_view_issues_list_item, null, false)
        return IssueViewHolder(view)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
       if (holder is IssueViewHolder){
           holder.bind(getItem(position), position)
       }
    }

    /**
     * Item ids equal positions, so an item's id changes when rows shift.
     */
    override fun getItemIdForPosition(position: Int): Long {
        return position.toLong()
    }

    /**
     * Copies the given list, so later changes to idlist do not affect the adapter, then rebinds
     * every row.
     */
    fun replaceIssueIds(idlist: ArrayList<String>){
        this.issueIds.clear()
        this.issueIds.addAll(idlist)
        notifyDataSetChanged()
    }

    private inner class IssueViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        fun bind(issueInfo: IssueItem,position: Int){
            val view = itemView.findViewById<View>(R.id.view_divider_issue)
            // For the selected issue at position 2, the divider is GONE and the read tips are
            // shown. At position 0 the selected row keeps the divider and hides the tips, as every
            // unselected row does.
            view.visibility = if (isSelectedIssue(issueInfo) && position!=0) View.GONE else View.VISIBLE

            val containerReadTipsLayout = itemView.findViewById<LinearLayout>(R.id.container_read_tips)
            containerReadTipsLayout.visibility = if (isSelectedIssue(issueInfo) && position!=0) View.VISIBLE else View.GONE

            itemView.findViewById<TextView >(R.id.tv_issue_title).text = issueInfo.title
            itemView.findViewById<ImageView >(R.id.iv_issue_readstatus).visibility = getReadStatusVisibility(issueInfo)
            itemView.findViewById<TextView >(R.id.tv_issue_username).text = issueInfo.creatorName
            itemView.findViewById<TextView >(R.id.tv_issue_create_date).text = formatDate(issueInfo.createdAt)
            itemView.findViewById<TextView >(R.id.tv_issue_content).text = issueInfo.description
            itemView.findViewById<TextView >(R.id.tv_issue_status).text = issueInfo.statusName
            itemView.findViewById<TextView >(R.id.tv_issue_mark).text = buildMarkText(issueInfo)
        }

        private fun formatDate(source: String?): String {
            // Keeps only the date part of a yyyy-MM-dd HH:mm:ss timestamp.
            return DateUtils.convertDate(source, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
        }

        /**
         * 输出年月
         */
        private fun formatDateChinese(source: String?): String {
            return DateUtils.convertDate(source, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月")
        }


        private fun getReadStatusVisibility(issueInfo: IssueItem): Int {
            // The unread icon shows only when readStatus is nonzero and the id is not in issueIds.
            // For example, readStatus 1 with the id listed still hides it.
            return if (0==issueInfo.readStatus || issueIds.contains(issueInfo.issueId.toString()))
                View.GONE
            else
                View.VISIBLE
        }

        private fun isSelectedIssue(issueInfo: IssueItem): Boolean{
            return issueInfo.issueId.toString() == selectedIssueId
        }

        /**
         * Status 3 or 4 shows the planned release month, status 5 the milestone release month, and
         * status 7 the refusal reason. Any other status, or a missing value for the chosen field,
         * yields an empty string. For example, status 7 with refuseComment x gives the reason
         * prefix followed by x.
         */
        private fun buildMarkText(item: IssueItem): CharSequence {

            var markText = ""
            if (3 == item.statusCode || 4 == item.statusCode) {
                if (!TextUtils.isEmpty(item.planReleaseTime)) {
                    markText = "预计上线时间:" + formatDateChinese(item.planReleaseTime)
                    return markText
                } else {
                    return markText
                }

            }
            else if (5 == item.statusCode) {

                if (!TextUtils.isEmpty(item.milestoneRelease)) {
                    markText = "上线时间:" + formatDateChinese(item.milestoneRelease)
                    return markText
                } else
                    return markText
            } else if (7 == item.statusCode) {
                if (!TextUtils.isEmpty(item.refuseComment)) {
                    markText = "原因:" + item.refuseComment
                    return markText
                } else
                    return markText
            } else return markText
        }

    }

    companion object
}
