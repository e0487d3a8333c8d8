/*
 * Shows one notice problem as a RecyclerView row: a title, a content line that is hidden when
 * blank, and an action button whose enabled state and label come from the item. Tapping the button
 * opens the battery or notification system settings, chosen by the item's type, and then tells the
 * hosting NoticeProblemActivity to refresh its title. The view's context must be that activity,
 * since the click handler casts to it.
 */
package com.youzan.mobile.zanim.frontend.msglist.notice

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.youzan.mobile.push.util.NotificationUtil
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.defaultButtonStyle
import com.youzan.mobile.zanim.frontend.NoticeCheckService
import com.youzan.wantui.widget.LoadingButton

open class NoticeProblemViewHolder(itemView: View, val adapter: NoticeProblemAdapter) : RecyclerView.ViewHolder(itemView) {
    private var titleView:AppCompatTextView = itemView.findViewById(R.id.notice_problem_title)
    private var contentView:AppCompatTextView = itemView.findViewById(R.id.notice_problem_content)
    var actionButton:LoadingButton = itemView.findViewById(R.id.btn_action)

    /**
     * The button style is applied once, when the holder is created, so bind only changes text,
     * enabled state and click handling.
     */
    init {
        actionButton.setCustomStyle(defaultButtonStyle)
        actionButton.setTextSizeStyle(1)
    }

    open fun bind(item: NoticeProblemItem, position: Int) {
        titleView.text = item.title
        contentView.text = item.content
        // 没有内容，不显示内容
        contentView.visibility = if (item.content.isBlank()) View.GONE else View.VISIBLE
        // 根据是否处理过，设置按钮的显示文本
        actionButton.isEnabled = item.enabled
        // An enabled item shows actionEnableTitle, and a disabled one shows actionDisableTitle.
        actionButton.setText(if (item.enabled) {
            item.actionEnableTitle
        } else {
            item.actionDisableTitle
        })

        // The listener is set again on every bind, so a recycled holder acts on its current item.
        // Types other than the two checked open nothing, but the title is still refreshed.
        actionButton.setOnClickListener {
            if (item.type == NoticeProblemType.batteryPermission) {
                NoticeCheckService.openBatterySettings(itemView.context)
            } else if (item.type == NoticeProblemType.newMessagePermission) {
                NotificationUtil.openNotificationSettings(itemView.context)
            }
            // 处理完成，更新标题栏
            (itemView.context as NoticeProblemActivity).updateTitle()
        }
    }
}
