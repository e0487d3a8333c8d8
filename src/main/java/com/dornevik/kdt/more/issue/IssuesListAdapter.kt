/*
 * Shows issue rows, turning each IssueItem into title, author, date, description, status and a
 * status-dependent note. Two pieces of adapter state shape each row: selectedIssueId, which is
 * matched against each item's id as a string, and issueIds, whose members never show the
 * read-status dot. Both are read only while a row is bound. updateIssueIds triggers a rebind, but
 * assigning selectedIssueId does not.
 */
package com.dornevik.kdt.more.issue

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dornevik.kdt.more.R
import com.youzan.mobile.servicecentersdk.lib.DateUtils
import com.youzan.mobile.servicecentersdk.remote.IssueItem
import com.youzan.titan.TitanAdapter

class IssuesListAdapter : TitanAdapter<IssueItem>() {

    companion object

    var selectedIssueId = ""
    private val issueIds = ArrayList<String>()

    /**
     * The ids are copied in, so later changes to the caller's list do not reach the adapter.
     */
    fun updateIssueIds(issueIdList: ArrayList<String>) {
        issueIds.clear()
        issueIds.addAll(issueIdList)
        notifyDataSetChanged()
    }

    override fun getItemIdForPosition(position: Int): Long {
        // Ids equal positions, so an item's id changes whenever rows shift.
        return position.toLong()
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is IssueViewHolder) {
            val data = getItem(position)
            holder.bind(data, position)
        }
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        val view = inflater.inflate(R.layout.view_issues_list_item, null, false)
        return IssueViewHolder(view)
    }

    private inner class IssueViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private fun isSelected(item: IssueItem): Boolean {
            return "${item.issueId}" == selectedIssueId
        }

        private fun getReadStatusVisibility(item: IssueItem): Int {
            // The dot shows for a non-zero readStatus unless the id is in issueIds; a zero
            // readStatus always hides it.
            if (item.readStatus != 0 && !issueIds.contains("${item.issueId}")) {
                return View.VISIBLE
            }
            return View.GONE
        }

        internal fun bind(issueInfo: IssueItem, position: Int) {
            // The selected row hides its divider and shows the read-tips bar. At position 0 the
            // divider stays and the bar stays hidden, as on every other row.
            itemView.findViewById<View>(R.id.view_divider_issue).visibility =
                    if (isSelected(issueInfo) && position != 0) View.GONE else View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.container_read_tips).visibility =
                    if (isSelected(issueInfo) && position != 0) View.VISIBLE else View.GONE

            itemView.findViewById<TextView>(R.id.tv_issue_title).text = issueInfo.title
            itemView.findViewById<ImageView>(R.id.iv_issue_readstatus).visibility = getReadStatusVisibility(issueInfo)
            itemView.findViewById<TextView>(R.id.tv_issue_username).text = issueInfo.creatorName
            itemView.findViewById<TextView>(R.id.tv_issue_create_date).text = formatDate(issueInfo.createdAt)
            itemView.findViewById<TextView>(R.id.tv_issue_content).text = issueInfo.description
            itemView.findViewById<TextView>(R.id.tv_issue_status).text = issueInfo.statusName
            itemView.findViewById<TextView>(R.id.tv_issue_mark).text = getMarkText(issueInfo)
        }

        /**
         * Reparses a full date-time string and keeps only the day part. What a null or unmatched
         * input yields depends on DateUtils.convertDate.
         */
        private fun formatDate(date: String?): String {
            return DateUtils.convertDate(date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
        }

        private fun formatDateChinese(date: String?): String {
            return DateUtils.convertDate(date, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月")
        }

        private fun getMarkText(item: IssueItem): CharSequence {
            // Codes 3 and 4 use planReleaseTime, and 5 uses milestoneRelease, both shown as year
            // and month. Code 7 shows refuseComment. Each case puts a fixed prefix in front and
            // needs its field non-empty; any other case gives an empty mark.
            return if ((3 == item.statusCode || 4 == item.statusCode) && !TextUtils.isEmpty(item.planReleaseTime)) {
                "预计上线时间:${formatDateChinese(item.planReleaseTime)}"
            } else if (5 == item.statusCode && !TextUtils.isEmpty(item.milestoneRelease)) {
                "上线时间:${formatDateChinese(item.milestoneRelease)}"
            } else if (7 == item.statusCode && !TextUtils.isEmpty(item.refuseComment)) {
                "原因:${item.refuseComment}"
            } else {
                ""
            }
        }
    }
}
