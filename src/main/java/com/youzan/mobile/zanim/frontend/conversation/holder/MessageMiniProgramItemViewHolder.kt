/*
 * Shows a chat message that shares a mini program card and decides where a tap on the card leads.
 * bind splits the card's path into a content type (the part before "?") and query pairs, then
 * fills the title, price and source text. It also stores sourceType, targetUrl and orderNo in
 * fields, which onClick later reads to open a URL, an order detail or a VIEW intent, so bind must
 * run before any tap. Taps on the avatar and on the send warning pass the bound message to the two
 * optional listeners.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.openUrl
import com.youzan.mobile.zanim.ext.openOrderDetail
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.model.message.MessageMiniProgram

class MessageMiniProgramItemViewHolder(
        itemView: View,
        private val userSelectListener: ((item: MessageEntity) -> Unit)?,
        private val resendListener: ((item: MessageEntity) -> Unit)?
) : BaseViewHolder(itemView), View.OnClickListener {

    /**
     * Holds the query keys, the content-type markers that are matched with contains() against the
     * path before "?", and the two app ids that pick the official badge and the QR-code links.
     */
    companion object {
        private var priceKey = "price"
        private var aliasKey = "alias"
        private var qrCodeKey = "qrcode"
        private var orderNoKey = "orderNo"
        private var numKey = "num"
        private var bankIdKey = "banner_id"
        private var algKey = "alg"
        private var goodsSourceType = "goods"
        private var tradeSourceType = "trade"
        private var shopSelectionSourceType = "shopSelection"
        private var micpayMiniProgramId = "YOUR_WEAPP_APP_ID"
        private var wsgMicpayMiniProgramId = "YOUR_WSG_WEAPP_APP_ID"
    }

    /**
     * sourceType and targetUrl are cleared on every bind. orderNo is written only by the trade
     * branch and read only when sourceType is trade.
     */
    private var sourceType = ""
    private var targetUrl = ""
    private var orderNo = "0"
    private lateinit var message: MessageEntity
    private val contentLayout = itemView.findViewById<View>(R.id.layout_content)
    private val avatarView = itemView.findViewById<ImageView>(R.id.avatar)
    private val topicImageView = itemView.findViewById<ImageView>(R.id.iv_topic)
    private val weappTextView = itemView.findViewById<TextView>(R.id.tv_weapp)
    private val priceView = itemView.findViewById<TextView>((R.id.tv_price))
    private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
    private val picasso: Picasso = Factory.getInstance().picasso

    private val stateContainer = itemView.findViewById<View>(R.id.send_state)
    private val stateProgress = itemView.findViewById<View>(R.id.send_state_progress)
    private val stateError = itemView.findViewById<View>(R.id.send_warning)

    private var isEditable: Boolean = false

    init {
        stateError?.setOnClickListener(this@MessageMiniProgramItemViewHolder)
    }

    /**
     * For "pages/goods/detail?alias=ab&price=9.9" this yields {alias=ab, price=9.9}. Without a
     * "?", the whole path is split instead. A pair with no "=" throws at [1]; the catch logs it
     * and returns the pairs read before it, dropping the rest.
     */
    private fun parseQueryParams(path: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        try {
            val url = path.substring(path.indexOf("?") + 1)
            url.split("&").forEach {
                params[it.split("=")[0]] = it.split("=")[1]
            }
        } catch (t: Throwable) {
            Log.d("ZanIM", t.message?.takeIf { !it.isEmpty() } ?: "unknown error")
        }
        return params.toMap()
    }

    private fun setWeappText(text: String) {
        weappTextView.text = text
    }

    override fun bind(data: MessageEntity) {
        super.bind(data)
        val context = itemView.context
        message = data
        val content = message.meta["CONTENT_DATA"] as MessageMiniProgram
        val content_title = content.title
        val content_cover = content.cover
        val content_appId = content.appId
        val content_path = content.path ?: ""
        val contentType: CharSequence
        // Both fields are reset so that a recycled holder whose path matches no branch keeps no
        // target from its previous item, and a tap on the card does nothing.
        sourceType = ""
        targetUrl = ""
        try {
            // For "pages/trade/list?orderNo=E1" the content type is "pages/trade/list". If the
            // path has no "?", or the "?" is at index 0, the content type is "", no branch matches
            // and the card has no target.
            val contentTypeIndex = if (content_path.contains("?")) (content_path.indexOf("?")) else ((-1))
            contentType = if (contentTypeIndex > 0 && content_path.isNotEmpty()) content_path.subSequence(0, contentTypeIndex) else ""
            // Colour and size are reset on every bind because the trade branch switches the price
            // to grey 12sp, and a recycled holder would otherwise keep that style.
            priceView.setTextColor(Color.parseColor("#FF4444"))
            priceView.textSize = 14F
            titleView.text = content_title
            val params = parseQueryParams(content_path)
            if (contentType.contains(goodsSourceType)) {
                sourceType = goodsSourceType
                val alias = params[aliasKey] ?: "0"
                val price = params[priceKey] ?: "0"
                priceView.text = "￥${price}"
                setWeappText(context.getString(R.string.zanim_weapp_source_from_yz_weapp_source_goods))
                // For the app id equal to micpayMiniProgramId, the target is the QR page built
                // from the qrcode value. Without a qrcode, the target stays empty and taps are
                // ignored.
                targetUrl = if (content_appId == micpayMiniProgramId) {
                    val qrCode = params[qrCodeKey]
                    if (qrCode != null) context.getString(R.string.zanim_weapp_qr_page_url, qrCode, "shop") else ""
                } else {
                    val bankId = params[bankIdKey] ?: ""
                    val alg = if (params.containsKey(algKey)) params[algKey] else ""
                    // Example: alias=ab, banner_id=7, alg=x gives the goods link followed by
                    // "?banner_id=7&alg=x". alg is appended only when banner_id is non-empty too,
                    // and a missing alias becomes "0".
                    var url = context.getString(R.string.zanim_miniprogram_link_goods, alias)
                    if (!TextUtils.isEmpty(bankId)) {
                        url += "?banner_id=${bankId}"
                        if (!TextUtils.isEmpty(alg)) {
                            url += "&alg=${alg}"
                        }
                    }
                    url
                }
            } else if (contentType.contains(tradeSourceType)) {
                sourceType = tradeSourceType
                orderNo = params[orderNoKey] ?: "0"
                val num = params[numKey] ?: "0"
                titleView.text = context.getString(R.string.zanim_miniprogram_order_info, orderNo)
                // A missing num is treated as "0" and blanks the price line; num=3 instead shows
                // grey "共3件".
                if (num == "0") {
                    priceView.text = ""
                } else {
                    priceView.setTextColor(Color.parseColor("#9D9D9D"))
                    priceView.text = "共${num}件"
                    priceView.textSize = 12F
                }
                setWeappText(context.getString(R.string.zanim_weapp_source_from_yz_weapp_source_trade))
                targetUrl = context.getString(R.string.zanim_miniprogram_link_trade, orderNo)
                // The account token is appended to the trade link here, but onClick opens trade
                // cards through openOrderDetail with orderNo. The link only decides whether the
                // tap is acted on at all.
                if (!TextUtils.isEmpty(targetUrl)) {
                    targetUrl += "&access_token=${ZanAccount.services().accountStore().token()}&access_token_type=oauth"
                }
            } else if (contentType.contains(shopSelectionSourceType)) {
                sourceType = shopSelectionSourceType
                priceView.text = ""
                setWeappText(context.getString(R.string.zanim_weapp_source_from_yz_weapp_source_shop))
                // Shop selection cards get a target only from a qrcode under micpayMiniProgramId;
                // onClick then opens it through the VIEW-intent path.
                targetUrl = if (content_appId == micpayMiniProgramId) {
                    val qrCode = params[qrCodeKey]
                    if (qrCode != null) context.getString(R.string.zanim_weapp_qr_page_url, qrCode, "shop") else ""
                } else ""
            }
        } catch (e: Exception) {
        }

        // Both configured app ids get the official badge; any other app id gets the generic mini
        // program icon.
        if (content_appId == micpayMiniProgramId || content_appId == wsgMicpayMiniProgramId) {
            weappTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.zanim_official_weapp), null, null, null)
        } else {
            weappTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.zanim_ic_miniprogram), null, null, null)
        }

        picasso.load(Uri.parse(content_cover))
                .fit()
                .centerCrop()
                .into(topicImageView)

        val avatarUrl = data.message.avatar
        val deliveryState = data.deliveryState
        avatarView.setOnClickListener(this)

        if (!TextUtils.isEmpty(avatarUrl)) {
            picasso.load(Uri.parse(avatarUrl))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .centerCrop()
                    .into(avatarView)
        } else {
            picasso.load(R.drawable.zanim_avatar_default)
                    .fit()
                    .centerCrop()
                    .into(avatarView)
        }

        contentLayout.setOnClickListener(this)

        // Layouts without a send_state view stop here, after the avatar and card click listeners
        // are already wired.
        if (stateContainer == null) {
            return
        }
        // The container is made visible first so that states other than 1 undo a previous
        // INVISIBLE on a recycled holder.
        stateContainer.visibility = View.VISIBLE
        when (deliveryState) {
            // sent
            1 -> {
                stateContainer.visibility = View.INVISIBLE
                stateError.visibility = View.GONE
            }

            // failed
            2 -> {
                stateError.visibility = View.VISIBLE
                stateProgress.visibility = View.GONE
            }

            else -> {
                stateError.visibility = View.GONE
                stateProgress.visibility = View.VISIBLE
            }
        }
    }

    @AutoTrackInstrumented override fun onClick(v: View) {
        AutoTrackHelper.trackViewOnClick(v)
        // Card taps are routed by the sourceType stored in bind: goods opens targetUrl, trade
        // opens the order detail, and anything else goes out as a VIEW intent, which is only
        // started if resolveIntent returns one.
        if (v == contentLayout) {
            val context = v.context
            if (TextUtils.isEmpty(targetUrl)) {
                return
            }
            if (sourceType == goodsSourceType) {
                openUrl(context, targetUrl)
            } else if (sourceType == tradeSourceType) {
                openOrderDetail(context, orderNo)
            } else {
                val intent = resolveIntent(Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)), context)
                if (intent != null) {
                    context.startActivity(intent)
                }
            }
        } else if (v == avatarView) {
            userSelectListener?.invoke(message)
        } else if (v == stateError) {
            resendListener?.invoke(message)
        }
    }

    override fun isShowUnread(): Boolean {
        return isEditable
    }
}
