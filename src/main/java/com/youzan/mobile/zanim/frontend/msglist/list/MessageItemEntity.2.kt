package com.youzan.mobile.zanim.frontend.msglist.list

import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.model.message.MessageHightPersistNotice
import com.youzan.mobile.zanim.model.message.MessageModifyOrder
import com.youzan.mobile.zanim.util.DateUtil

/**
 * <p>
 * 消息列表项
 */

internal fun MessageItemEntity.prepareForUI() = apply {
    // apply returns the same entity after it has been rewritten in place for display, so list rows
    // never redo this formatting.
    val entity = this
    lastMessageTimeString = DateUtil.instance.formatLastUpdate(lastMessageTimeLong)
    avatar?.let {
        // The suffix check keeps a second pass from appending the thumbnail query twice; URLs that
        // already carry another query string still get "?" added.
        if (!it.endsWith("imageView2/2/w/80/h/80")) {
            entity.avatar = "$it?imageView2/2/w/80/h/80"
        }
    }
    // content is replaced by a preview string, so after this call the raw payload for card types
    // is gone from the entity.
    this.content = when (this.msgType) {
        "card_list" -> "[为你推荐]"
        "text" -> this.content ?: ""
        "persistnotice" -> this.content ?: ""
        "image" -> "[图片]"
        "voice" -> "[语音]"
        "video" -> "[视频]"
        "evaluation" -> "[客服满意度评价]"
        "evaluation_miniprogrampage" -> "[客服满意度评价]"
        "order_detail" -> "[订单查询]"
        "check_order" -> "[核对订单信息]"
        "linkcard" -> "[微信二维码名片]"
        "faq" -> {
            val content = this.content ?: ""
            val isInnerChat = Factory.getInstance().im.isInnerChat
            // The faq payload is JSON text; an empty content string parses to null under Gson and
            // the faqList access would then throw.
            val faq: MessageFAQ = Factory.getInstance().gson.fromJson(content,
                    object : TypeToken<MessageFAQ>() {}.type)
            val strings = faq.faqList.map {
                val dot = if (isInnerChat) "." else "·"
                // Inner chats show ".title" per entry, other chats show "·[回复keyword]title", e.g.
                // "·[回复1]Shipping".
                if (isInnerChat) "$dot${it.title}" else "$dot[回复${it.keyword}]${it.title}"
            }
            if (strings.isEmpty()) {
                ""
            } else {
                strings.joinToString("")
            }
        }
        "coupon" -> "[优惠券]"
        "card_text" -> {
            val content = this.content ?: ""
            // card_text is parsed as an order change; isUpdateAddress picks between the request
            // label and the done label.
            val order: MessageModifyOrder = Factory.getInstance().gson.fromJson(content,
                    object : TypeToken<MessageModifyOrder>() {}.type)
            if (order.isUpdateAddress) "[申请修改订单信息]" else "[订单信息已修改]"
        }
        "news" -> "[图文]"
        "card" -> "[商品卡片]"
        "miniprogrampage" -> "[小程序卡片]"
        "hight_persistnotice" -> getPersistNoticeText(this.content ?: "")
        "petty_cash_payment" -> "[小额打款]"
        "guess" -> "[猜你喜欢]"
        "sourcecard" -> ""
        else -> "[未知类型消息]"
    }
}

/**
 * Only the first notice text is shown; a null or empty list yields "" rather than null.
 */
fun getPersistNoticeText(content: String?): String? {
    val notice: MessageHightPersistNotice = Factory.getInstance().gson.fromJson(
        content ?: "",
        object: TypeToken<MessageHightPersistNotice>() {}.type
    )
    val texts = notice.texts
    if (texts.isNullOrEmpty()) {
        return ""
    } else {
        return texts[0].normalText
    }
}
