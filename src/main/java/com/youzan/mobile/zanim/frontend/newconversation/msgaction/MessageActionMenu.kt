/*
 * Shows the long-press bubble menu for a message. It keeps only the actions whose enable predicate
 * accepts the message and inflates a two-button layout. It hides each button whose type has no
 * enabled action, then anchors an ActionBubbleDialog to the pressed view. Each click dismisses the
 * dialog before running the matching MenuAction.
 */
package com.youzan.mobile.zanim.frontend.newconversation.msgaction

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.view.View

import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.buildTrackParams
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.view.want.ActionBubbleDialog
import com.youzan.mobile.zanim.sendAnalyticsEvent

object MessageActionMenu {

    @SuppressLint("InflateParams")
    fun showActionMenu(messageEntity: MessageEntity, anchor: View, vararg actions: IMessageAction) {
        val message = messageEntity.message
        val context = anchor.context
        val actionList = ArrayList<IMessageAction>()
        // Predicates run once here, so what is shown reflects the message's state at press time,
        // not at click time.
        actions.forEach {
            if (it.menuAction.enable(message)) {
                actionList.add(it)
            }
        }
        // With nothing enabled, no dialog is shown at all.
        if (actionList.isEmpty()) {
            return
        }
        // The anchor's context must be an Activity, and further down a FragmentActivity, or the
        // casts throw ClassCastException.
        val customerView = (context as Activity).layoutInflater.inflate(R.layout.zanim_fragment_action_menu, null)
        val btnCopy = customerView.findViewById<View>(R.id.action_copy)
        val btnRevert = customerView.findViewById<View>(R.id.action_revert)
        val itemDivider = customerView.findViewById<View>(R.id.action_item_divider)
        val actionCopyItem = actionList.firstOrNull { it.actionType == MessageActionType.TYPE_COPY }
        if (actionCopyItem == null) {
            btnCopy.visibility = View.GONE
        }
        val actionRevertItem = actionList.firstOrNull { it.actionType == MessageActionType.TYPE_REVERT }
        if (actionRevertItem == null) {
            btnRevert.visibility = View.GONE
        }

        // The divider separates two buttons. Copy plus revert keeps it, while a single enabled
        // action hides it.
        if (actionList.size < 2) {
            itemDivider.visibility = View.GONE
        }

        val actionBubbleDialog = ActionBubbleDialog.newInstance()
        actionBubbleDialog.setAnchorView(anchor)
                .setContent(customerView)
                .setDirection(1)
                .show((context as FragmentActivity).supportFragmentManager, "CommonBubbleDialogFragment")

        btnCopy?.setOnClickListener {
            actionBubbleDialog.dismiss()
            actionCopyItem?.menuAction?.invokeAction()
        }

        btnRevert?.setOnClickListener {
            actionBubbleDialog.dismiss()
            // The withdraw event is sent on every revert click before the recall runs, so it is
            // counted even if the recall later fails.
            sendAnalyticsEvent(context, Analysis.messageWithdrawEvent, buildTrackParams("messageType", message.messageType))
            actionRevertItem?.menuAction?.invokeAction()
        }

    }
}
