/*
 * Builds the MenuAction objects for the long-press message menu: one copies text to the clipboard,
 * and one recalls a sent message. Each pairs a click lambda with an enable predicate that
 * MessageActionMenu checks before showing the button. The recall action reads shared state from
 * AdminIdStore and DkfConversationArguments, so those must be set before it runs. The Message
 * extensions at the end feed the recall predicate.
 */
@file:JvmName("MenuActionKt")

package com.youzan.mobile.zanim.frontend.newconversation.msgaction

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.design.widget.Snackbar
import android.util.Log
import android.view.View
import android.widget.Toast

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.ZanIM
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.firstNonNull
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.remote.MessageRevertAPI
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEvent
import com.youzan.mobile.zanim.frontend.newconversation.ConversationEventManager
import com.youzan.mobile.zanim.frontend.newconversation.ConversationStatusManager
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationArguments
import com.youzan.mobile.zanim.frontend.newconversation.revert.RevertResponse
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.state.AdminIdStore

/**
 * 创建复制消息的ActionMenu
 */
fun getTextCopyMenuAction(view: View, content: String): MenuAction {
    // The copy runs only when the view is still attached and its context is a live Activity, so a
    // click while the screen is finishing does nothing.
    return MenuAction(view.context,
            action = {
                val activity = view.context as? Activity

                if (view.parent == null || activity == null || activity.isFinishing) {
                    // The labelled return leaves only the action lambda, and nothing is copied.
                    return@MenuAction
                }

                val clipboard = view.context.getSystemService(
                        Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("content", content)
                clipboard.primaryClip = clip

                try {
                    // Snackbar.make throws IllegalArgumentException when it finds no suitable
                    // parent for the view. The text is already on the clipboard by then, so the
                    // failure is only printed.
                    Snackbar.make(view, R.string.zanim_copy_successfully, Snackbar.LENGTH_SHORT)
                            .show()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            },
            enable = { true })
}

/**
 * 创建撤回消息的ActionMenu
 */
fun getRevertMenuAction(context: Context, message: MessageEntity): MenuAction {
    // The enable predicate allows recall within 60,000 ms of createTime. A message created 60,000
    // ms ago passes because the difference equals the limit, while one created 60,001 ms ago does
    // not. On click, the conversation status check picks either the recall request or the
    // ended-conversation toast.
    return MenuAction(context,
            action = {
                ConversationStatusManager.checkConversationStatus(DkfConversationArguments.channel, DkfConversationArguments.conversationId, {
                    // Without both shop and admin ids the request is skipped, and the user sees no
                    // feedback.
                    if (AdminIdStore.adminId != null && AdminIdStore.shopId != null) {
                        // On success the server response is published to ConversationEventManager
                        // subscribers as a ConversationEvent with type 1.
                        CarmenServiceFactory
                                .createService(MessageRevertAPI::class.java)
                                .recallMessage(AdminIdStore.shopId!!, AdminIdStore.adminId!!, message.message.messageId.toString(),
                                        DkfConversationArguments.userType, DkfConversationArguments.conversationId)
                                .compose(RemoteTransformer<RevertResponse>(context))
                                .subscribe(
                                        { result ->
                                            ConversationEventManager.publish(
                                                    ConversationEvent(1,
                                                            result.response))
                                        },
                                        {
                                            // Failures are logged, and the error text is shown to
                                            // the user as a toast.
                                            Log.e("getRevertMenuAction", "revert error " + it.message)
                                            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                                        }
                                )
                    }
                }, {
                    Toast.makeText(context, "会话已结束，无法撤回", Toast.LENGTH_SHORT).show()
                })
            },
            enable = {
                // 可撤回：接收方支持、由当前账号发送、发送时间不超过1分钟，且当前未禁用撤回
                val isPostTimeLessThan1Min = (System.currentTimeMillis() - it.createTime) <= 1000 * 60
                it.isRevertSupported() && firstNonNull(it.getFromCurrentAccount(), false) &&
                        isPostTimeLessThan1Min && !Factory.getInstance().im.isRevertForbidden()
            })
}

/**
 * The revert action of a message in the chat's long-press menu (same as getRevertMenuAction).
 */
fun revertMenuAction(context: Context, message: MessageEntity): MenuAction = getRevertMenuAction(context, message)

/**
 * This extension and the top-level revertMenuAction would compile to static methods with the same
 * JVM signature in MenuActionKt, so this one is renamed.
 */
@JvmName("revertMenuActionOf")
fun Context.revertMenuAction(message: MessageEntity): MenuAction = getRevertMenuAction(this, message)

fun Context.createMenuAction(message: MessageEntity): MenuAction = getRevertMenuAction(this, message)

/**
 * A message can be recalled only once the server has stored it (it has a server id) and only when
 * it was sent from this side of the conversation.
 */
internal fun Message.isRevertSupported(): Boolean = msgId != 0L && isSelf

/**
 * Whether the signed-in admin sent the message; null when the sender is unknown.
 */
internal fun Message.getFromCurrentAccount(): Boolean? {
    // Returns null rather than false when the speaker is unknown, leaving the default to the
    // caller.
    val sender = speakerId ?: return null
    // With no signed-in admin, ownership cannot be decided, so null is returned here as well.
    val admin = AdminIdStore.adminId ?: return null
    return sender == admin
}

/**
 * Recalling is off while the IM client is not running for this account.
 */
internal fun ZanIM.isRevertForbidden(): Boolean = !isEnabled()
