/*
 * Binds a notice-problem row that the user can dismiss. bind hides the contact view and sets the
 * dismiss label by problem type. A dismiss click saves the matching flag in NoticeCheckSettings,
 * removes the item from the adapter's list, notifies the adapter and asks the host
 * NoticeProblemActivity to update its title. The action button opens conversation timeout settings
 * for autoReply rows and the help page for every other type.
 */
package com.youzan.mobile.zanim.frontend.msglist.notice

import android.content.Intent
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.openHelpPage
import com.youzan.mobile.zanim.frontend.conversation.ConversationTimeoutSettingsActivity

class NoticeIgnoreProblemViewHolder(itemView: View, adapter: NoticeProblemAdapter) : NoticeProblemViewHolder(itemView, adapter) {

    private val contactCsView: AppCompatTextView = itemView.findViewById(R.id.notice_contact_cs)
    private val ignoreView: AppCompatTextView = itemView.findViewById(R.id.notice_problem_ignore)

    /**
     * The listeners are set again on each bind so that a recycled view acts on its current item,
     * not on the one it showed before.
     */
    override fun bind(item: NoticeProblemItem, position: Int) {
        super.bind(item, position)
        contactCsView.visibility = View.GONE
        // Run-background and voice rows get one label, and every other type gets the other.
        if(item.type == NoticeProblemType.runBackgroundPermission
                || item.type == NoticeProblemType.voicePermission){
            ignoreView.text="已经设置了,忽略"
        }else{
            ignoreView.text="无需设置,忽略"
        }
        ignoreView.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View?) {
                AutoTrackHelper.trackViewOnClick(view)
                //根据不同的item设置成对应的标志
                if(item.type == NoticeProblemType.runBackgroundPermission){
                    NoticeCheckSettings.setRunInBackground(itemView.context,true)
                }else if(item.type == NoticeProblemType.voicePermission){
                    NoticeCheckSettings.setVoice(itemView.context,true)
                }else {
                    NoticeCheckSettings.setAutoEnd(itemView.context, true)
                }
                // The index is looked up at click time because the bound position can be stale
                // after earlier removals. If the item is missing, the lookup gives -1, remove
                // returns false and no notification is sent.
                val index = adapter.items.indexOf(item)
                // The context cast that follows requires the row to be shown inside
                // NoticeProblemActivity. Otherwise the cast throws.
                if (adapter.items.remove(item)) adapter.notifyItemRemoved(index)
                (itemView.context as NoticeProblemActivity).updateTitle()
            }
        })
        actionButton.setOnClickListener(object : View.OnClickListener {
            @AutoTrackInstrumented
            override fun onClick(view: View?) {
                AutoTrackHelper.trackViewOnClick(view)
                // Only autoReply rows lead to the timeout settings screen.
                if(item.type == NoticeProblemType.autoReply){
                    itemView.context.startActivity(Intent(itemView.context, ConversationTimeoutSettingsActivity::class.java))
                }else {
                    openHelpPage(itemView.context)
                }
            }
        })

    }
}
