/*
 * Renders a chat message about an order change in one of two modes, chosen by the message status.
 * For an address-update request it shows the order number, any tracking numbers, and the new and
 * old shipping info as copyable text. For guest sessions it also shows two buttons: one opens the
 * order remark screen with a prefilled note, the other submits the new address to the server. For
 * any other status it shows a read-only receiver, phone and address summary. The private helpers
 * below build the display strings and copy spans that bind uses in both modes.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.remote.rx2.subscriber.BaseSubscriber
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.ext.copyTextToClipBoard
import com.youzan.mobile.zanim.ext.defaultButtonStyle
import com.youzan.mobile.zanim.frontend.conversation.OrderRemarkActivity
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.remote.CheckOrderAPI
import com.youzan.mobile.zanim.frontend.span.ClickSpan
import com.youzan.mobile.zanim.frontend.view.KeyValueLayout
import com.youzan.mobile.zanim.model.message.MessageModifyOrder
import com.youzan.mobile.zanim.model.message.OrderShippingAddress
import com.youzan.mobile.zanim.state.AdminIdStore
import com.youzan.mobile.zanim.util.NetUtils
import com.youzan.wantui.widget.LoadingButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date

/**
 * conversationId is passed to the remark screen and sent in the address-change request body.
 */
class MessageModifyOrderViewHolder(itemView: View, val conversationId: String) : BaseViewHolder(itemView) {

    private val titleTextView: TextView
    private val newInfoLayout: KeyValueLayout
    private val oldInfoLayout: KeyValueLayout
    private val actionLayout: RelativeLayout
    private val remarkButton: LoadingButton
    private val confirmButton: LoadingButton

    private var modifiable: Boolean = false

    init {
        titleTextView = itemView.findViewById(R.id.modify_title)
        newInfoLayout = itemView.findViewById(R.id.new_keyvalue_layout)
        oldInfoLayout = itemView.findViewById(R.id.old_keyvalue_layout)
        actionLayout = itemView.findViewById(R.id.action_layout)
        remarkButton = itemView.findViewById(R.id.btn_modify_remark)
        confirmButton = itemView.findViewById(R.id.btn_confirm_modify)
    }


    @SuppressLint("SimpleDateFormat")
    override fun bind(message: MessageEntity) {
        val context = itemView.context
        // The message meta must hold a MessageModifyOrder under CONTENT_DATA; any other value
        // fails the cast.
        val modifyMsg = message.meta["CONTENT_DATA"] as MessageModifyOrder
        if (modifyMsg.status == "update_address") {
            titleTextView.text = context.getString(R.string.zanim_auto_check_modify_title)
            oldInfoLayout.visibility = View.VISIBLE
            // The action buttons appear only when the IM instance reports a guest session. Both
            // branches set these visibilities because the same views are rebound for either mode.
            actionLayout.visibility = if (Factory.getInstance().im.isGuest) View.VISIBLE else View.GONE
            // 订单信息
            val oldInfo = formatShippingInfo(modifyMsg.original)
            // The cast holds because createCopyableText always builds a SpannableString. With
            // nextLine false, the copy label follows the number on the same line after two spaces.
            val orderNoSpan = createCopyableText(modifyMsg.orderNo, false) as SpannableString
            // This second span lies over the order number itself, so tapping the number also
            // copies it, but without the toast that the label's span shows.
            orderNoSpan.setSpan(object : ClickSpan() {
                override fun onClick(widget: View?) {
                    context.copyTextToClipBoard(modifyMsg.orderNo)
                }
            }, 0, modifyMsg.orderNo.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val newInfo = formatShippingInfo(modifyMsg.change)
            // 修改后的信息
            val newInfoSpan = createCopyableText(newInfo)
            // Rows show in list order: order number first, then new info. Tracking numbers, if
            // any, are inserted at index 1, between the two.
            val newInfoDataSet = mutableListOf(Pair<String, CharSequence>(getStringFrom(R.string.zanim_auto_check_order_number), orderNoSpan) ,
                    Pair(getStringFrom(R.string.zanim_auto_check_order_new_info), newInfoSpan))
            // 物流单号
            val trackingNos = modifyMsg.trackingNos
            if (!trackingNos.isNullOrEmpty()) {
                // For trackingNos ["A", "", "B"] the builder ends as "A  B". If every entry is
                // blank it stays empty and no tracking row is added.
                val trackingNumbers = StringBuilder()
                trackingNos.forEach { s ->
                    if (!TextUtils.isEmpty(s)) {
                        // The separator goes in before each number after the first shown one, so
                        // blank entries are skipped without breaking the spacing between the others.
                        if (trackingNumbers.isNotEmpty()) {
                            trackingNumbers.append("  ")
                        }
                        trackingNumbers.append(s)
                    }
                }
                if (!TextUtils.isEmpty(trackingNumbers)) {
                    newInfoDataSet.add(1, Pair(getStringFrom(R.string.zanim_auto_check_shipping_number), createCopyableText(trackingNumbers, false)))
                }
            }
            newInfoLayout.setup(newInfoDataSet)

            // The old info uses a grey content color so it reads apart from the new info above it.
            oldInfoLayout.setContentTextColor(Color.parseColor("#666666"))
            oldInfoLayout.setup(listOf(Pair(getStringFrom(R.string.zanim_auto_check_order_old_info), createCopyableText(oldInfo))))

            remarkButton.setOnClickListener {
                val staffName = ZanIMManager.imConfig.userConfig.nickname
                // The note starts with a bracketed line holding today's date and the staff
                // nickname, which is empty when null. The old and new info follow with every pipe
                // removed, so "Li | 123 | Zhejiang Xihu " becomes "Li  123  Zhejiang Xihu ".
                val remarkString = "\n【${SimpleDateFormat("yyyy-MM-dd").format(Date())} ${staffName
                    ?: ""}已修改订单信息】\n" +
                        "${getStringFrom(R.string.zanim_auto_check_order_old_info)}${oldInfo.replace("|", "")}\n" +
                        getStringFrom(R.string.zanim_auto_check_order_new_info) + newInfo.replace("|", "")
                // The conversation id, order number and prepared note reach OrderRemarkActivity as
                // intent extras.
                val bundle = Intent(context, OrderRemarkActivity::class.java)
                bundle.putExtra("conversationId", conversationId)
                bundle.putExtra("ARG_ORDER_NUMBER", modifyMsg.orderNo)
                bundle.putExtra("ARG_ORDER_INFO", remarkString)
                context.startActivity(bundle)
            }
            confirmButton.setCustomStyle(defaultButtonStyle)
            confirmButton.setOnClickListener {
                // The context is cast to Activity to find the screen's progress bar, which is
                // shown from subscription until the request terminates.
                val progressBar = (context as Activity).findViewById<ProgressBar>(R.id.progressbar)
                CarmenServiceFactory.createService(
                    CheckOrderAPI::class.java).let { api ->
                    val change = modifyMsg.change
                    // uId joins shopId and adminId with an underscore, for example "12_34". The
                    // body also carries the conversation, the order number and every field of the
                    // changed address, while the address id goes to modifyAddress as its own
                    // argument.
                    mutableMapOf(Pair("uId", "${AdminIdStore.shopId}_${AdminIdStore.adminId}"),
                            Pair("conversationId", conversationId),
                            Pair("orderNo", modifyMsg.orderNo),
                            Pair("city", change.city),
                            Pair("country", change.country),
                            Pair("detail", change.detail),
                            Pair("district", change.district),
                            Pair("postalCode", change.postalCode),
                            Pair("province", change.province),
                            Pair("receiverName", change.receiverName),
                            Pair("receiverTel", change.receiverTel)).let { body ->
                        api.modifyAddress(change.addressId, body as Map<String, String>)
                                .compose(ErrorCheckerTransformer(context))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe { progressBar.visibility = View.VISIBLE }
                                .doOnTerminate { progressBar.visibility = View.GONE }
                                .subscribe(object : BaseSubscriber<BaseResponse>(context) {
                                    // Each response that reaches onNext shows a fixed success
                                    // toast.
                                    override fun onNext(t: BaseResponse) {
                                        Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show()
                                    }

                                    override fun handleError(e: ErrorResponseException?) {
                                        // When the device is offline, only the network-error toast
                                        // is shown and the server message is ignored.
                                        if (!NetUtils.isNetworkAvailable(context)) {
                                            Toast.makeText(context, R.string.zanim_network_error_please_check, Toast.LENGTH_LONG).show()
                                            return
                                        }
                                        val errorMsg = e?.message ?: ""
                                        // A message containing the known phrase is reduced to
                                        // exactly that phrase. Any other message has a fixed
                                        // prefix stripped, and an empty result shows no toast at
                                        // all.
                                        val alertMsg = if (errorMsg.contains("已修改，暂不支持二次修改")) "已修改，暂不支持二次修改" else errorMsg.replace("内部错误:失败：", "")
                                        if (!TextUtils.isEmpty(alertMsg)) {
                                            Toast.makeText(context, alertMsg, Toast.LENGTH_LONG).show()
                                        }
                                    }
                                })
                    }
                }
            }
        } else {
            // For any status other than update_address, the summary is built from the message's
            // own receiver and address fields, not from original or change.
            titleTextView.text = context.getString(R.string.zanim_auto_check_modify_success_title)
            oldInfoLayout.visibility = View.GONE
            actionLayout.visibility = View.GONE
            // Same joining as formatAddress, applied to the message fields: parts that are null or
            // empty are dropped along with their space.
            val addressText = modifyMsg.province.withTrailingSpace() + modifyMsg.city.withTrailingSpace()+ modifyMsg.district.withTrailingSpace() + modifyMsg.detail.withTrailingSpace()
            newInfoLayout.setup(listOf(Pair(getStringFrom(R.string.zanim_auto_check_receiver), modifyMsg.receiverName) ,
                    Pair(getStringFrom(R.string.zanim_auto_check_phone), modifyMsg.receiverTel),
                    Pair(getStringFrom(R.string.zanim_auto_check_address), addressText)))
        }
    }

    override fun onSelectionChanged(selected: Boolean) {}

    /**
     * Reports modifiable, which starts as false.
     */
    override fun isShowUnread(): Boolean = modifiable

    /**
     * Null or empty becomes an empty string, and anything else gains one trailing space, so absent
     * parts leave no double gap.
     */
    private fun String?.withTrailingSpace(): String {
        return if (TextUtils.isEmpty(this)) "" else "$this "
    }

    private fun formatAddress(shippingAddress: OrderShippingAddress): String {
        // With province "Zhejiang", city null, district "Xihu" and detail "No.1", this gives
        // "Zhejiang Xihu No.1 ".
        return shippingAddress.province.withTrailingSpace() + shippingAddress.city.withTrailingSpace() + shippingAddress.district.withTrailingSpace() + shippingAddress.detail.withTrailingSpace()
    }

    private fun formatShippingInfo(shippingAddress: OrderShippingAddress): String {
        // Joins name, phone and address with " | ". The remark note later strips the pipes but
        // keeps the surrounding spaces.
        return "${shippingAddress.receiverName} | ${shippingAddress.receiverTel} | ${formatAddress(shippingAddress)}"
    }

    private fun getStringFrom(resId: Int): String {
        return itemView.context.getString(resId)
    }

    private fun createCopyableText(info: CharSequence, nextLine: Boolean = true): CharSequence {
        // The label goes on a new line when nextLine is true, or after two spaces otherwise.
        val copyStr ="${if(nextLine) "\n" else "  "}复制"
        val spanText = SpannableString("$info$copyStr")
        // Only the label is clickable, since the span starts at info.length. For info "AB" with
        // nextLine true, it covers indices 2 to 5. Tapping copies the original info, not the
        // label, and shows a toast.
        spanText.setSpan(object : ClickSpan() {
            override fun onClick(widget: View?) {
                itemView.context.copyTextToClipBoard(info.toString())
                Toast.makeText(itemView.context, "复制成功", Toast.LENGTH_SHORT).show()
            }
        }, info.length, info.length + copyStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanText
    }

}
