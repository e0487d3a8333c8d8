/*
 * Handles a tap on a conversation in the shared send-to-customer list and decides whether and how
 * the prepared share content reaches that customer. newInstance stores the model in the companion
 * fields and in the fragment arguments. isSendable refills the companion from those arguments when
 * the model field is null, then branches on it. An image model is queued for delivery and its
 * conversation opened. For a fan whose type fails isDazhanghaoType, a confirm dialog opens the
 * conversation with the prepared text. Both paths finish the hosting activity and return true.
 */
package com.dornevik.kdt.business.customer.ui.share

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.dornevik.kdt.business.customer.R
import com.dornevik.kdt.core.utils.DialogUtils
import com.dornevik.kdt.medium.biz.user.fans.FansTypes
import com.youzan.mobile.zanim.frontend.msglist.list.MessageItemEntity
import com.youzan.mobile.zanim.frontend.msglist.list.SendToCustomerFragment
import com.youzan.mobile.zanim.frontend.msglist.list.SendToCustomerFragment.SendModel
import com.youzan.mobile.zanim.frontend.newconversation.messageAPI.IMMessageDelivery
import com.youzan.mobile.zanim.frontend.newconversation.messageAPI.IMMessageQueueItem
import com.youzan.mobile.zanrouter.ZanURLRouter

class NewSendToCustomerFragment: SendToCustomerFragment() {

    companion object {

            /**
             * Companion state is shared by every instance, so the last newInstance call wins. It
             * holds the title and url joined by one space: title "Sale" and url "u" give "Sale u".
             */
            private var editContent: String = ""
            private var sendModel2: SendModel? = null
            @JvmStatic
            fun newInstance(channel: String, sendModel: SendModel, sendDone: () -> Unit, sendFail: () -> Unit) :NewSendToCustomerFragment {

                setEditContent(sendModel.title + " " + sendModel.url);
                setSendModel(sendModel)
                val fragment = NewSendToCustomerFragment()
                val bundle = Bundle()
                bundle.putString("channel", channel)
                // This copy stays in the arguments, and isSendable reads it back whenever
                // sendModel2 is null.
                bundle.putParcelable("send_model", sendModel)
                fragment.arguments = bundle
                return fragment
            }

            fun setEditContent(content: String): Unit {
                editContent = content
            }

            fun getEditContent():String {
                return editContent
            }

            fun setSendModel(content: SendModel?): Unit {
                sendModel2 = content
            }
    }
    override fun isSendable(item: MessageItemEntity): Boolean {
        // The fields are refilled only when empty, so a model already held is kept even if these
        // arguments carry a different one.
        if (sendModel2 == null) {
            arguments?.getParcelable<SendModel>("send_model")?.let {
                setEditContent(it.title + " " + it.url)
                setSendModel(it)
            }
        }
        // Images are queued for sending and the conversation is opened right away
        if (sendModel2?.messageType == "image") {
            // A null or empty url skips the enqueue, but the conversation still opens.
            var content = sendModel2?.url ?: ""
            if (!TextUtils.isEmpty(content)) {
                IMMessageDelivery.enqueue(IMMessageQueueItem("image", content))
            }
            ZanURLRouter.from(context)
                    .action(Intent.ACTION_VIEW)
                    .putExtra("title", item.nickname)
                    .putExtra("conversationId", item.conversationId)
                    .putExtra("channel", "dkf")
                    .url("youzan://im/conversation")
                    .navigate()
            activity?.finish()
            return true
        }
        // Other fans confirm first, then the conversation opens with the prepared text
        if (!FansTypes.isDazhanghaoType(item.userType)) {
            DialogUtils.showResTwoListenersDialog(
                    context, R.string.from_Web_copy, R.string.confirm, R.string.cancel,
                    object : DialogUtils.OnClickListener {
                        // Only this action navigates and finishes the activity; the other listener
                        // passed to the dialog is null.
                        override fun onAction() {
                            ZanURLRouter.from(context)
                                    .action(Intent.ACTION_VIEW)
                                    .putExtra("title", item.nickname)
                                    .putExtra("conversationId", item.conversationId)
                                    .putExtra("expired", item.isExpired)
                                    .putExtra("channel", "dkf")
                                    .putExtra("edit_content", getEditContent())
                                    .url("youzan://im/conversation")
                                    .navigate()
                            activity?.finish()
                        }
                    }, null, true)
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
