package com.youzan.mobile.zanim.frontend.conversation.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.util.DateUtil

/**
 * Base for message rows. It fills the shared time row and the read/unread label, and subclasses
 * decide through isShowUnread whether the label appears.
 */
abstract class BaseViewHolder(
        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private var textTime = itemView.findViewById<TextView>(R.id.time)
    private val timeLayout = itemView.findViewById<View>(R.id.layout_time)
    /**
     * Looked up on the first bindUnread call. It stays null when the layout has no message_unread
     * view, and then the label steps are skipped.
     */
    private var unreadView: TextView? = null

    open fun showRead() {
        unreadView?.text = "已读"
        unreadView?.setTextColor(itemView.resources.getColor(R.color.zanim_message_read))
    }

    open fun showUnread() {
        unreadView?.text = "未读"
        unreadView?.setTextColor(itemView.resources.getColor(R.color.zanim_message_unread))
    }

    open fun setTimeLayoutVisible(isTimeVisible: Boolean) {
        timeLayout.visibility = if (isTimeVisible) View.VISIBLE else View.GONE
    }

    /**
     * Told whether this row starts a new time section (more than three minutes after the row
     * above); the time row is shown only then.
     */
    open fun onSelectionChanged(selected: Boolean) {
        setTimeLayoutVisible(selected)
    }

    abstract fun isShowUnread(): Boolean

    open fun bind(message: MessageEntity) {
        val timeStamp = message.message.createTime
        // A zero createTime hides the time row and returns early, so the unread label is not
        // updated for that message.
        if (timeStamp == 0L) {
            setTimeLayoutVisible(false)
            return
        } else {
            val time = DateUtil.formatRelativeTime(timeStamp)
            textTime.text = time
        }
        bindUnread(message)
    }

    private fun bindUnread(message: MessageEntity) {
        if (unreadView == null) {
            unreadView = itemView.findViewById(R.id.message_unread)
        }
        if (unreadView == null) {
            return
        }
        if (isShowUnread()) {
            unreadView?.visibility = View.VISIBLE
            // A null isRead is shown as unread, the same as false.
            message.message.isRead?.let {
                if (it) {
                    showRead()
                } else {
                    showUnread()
                }
            } ?: run {
                showUnread()
            }
        } else {
            unreadView?.visibility = View.GONE
        }
    }

}
