/*
 * Maps message type strings to RegisterItems and, for each new MessageEntity, turns the raw
 * message content into a typed object stored in the entity's meta map. Registrations are built
 * once, when the object is first touched. JAVABEAN_PARSE entries are decoded with the shared Gson
 * by class or generic Type, WITHBLOCK_PARSE entries run their own block, and unregistered types
 * fall back to a generic JSON tree. Results go under CONTENT_DATA, and voice messages also get
 * MEDIA_DURATION.
 */
package com.youzan.mobile.zanim.frontend.conversation.entity

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.MarkdownPatterMatcher
import com.youzan.mobile.zanim.frontend.conversation.remote.response.CouponItem
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationConfigResponse
import com.youzan.mobile.zanim.model.message.MessageCashPayment
import com.youzan.mobile.zanim.model.message.MessageCheckOrder
import com.youzan.mobile.zanim.model.message.MessageExclusiveGoodsList
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.model.message.MessageGoodsList
import com.youzan.mobile.zanim.model.message.MessageGoodsToSend
import com.youzan.mobile.zanim.model.message.MessageHightPersistNotice
import com.youzan.mobile.zanim.model.message.MessageMiniProgram
import com.youzan.mobile.zanim.model.message.MessageModifyOrder
import com.youzan.mobile.zanim.model.message.MessageMultiCard
import com.youzan.mobile.zanim.model.message.MessageNews
import com.youzan.mobile.zanim.model.message.MessageOrder
import com.youzan.mobile.zanim.model.message.MessageSourceCard
import com.youzan.mobile.zanim.model.message.MessageVideo
import com.youzan.mobile.zanim.model.message.MiniProgramEvaluation

object MessageParseTypeRegister {

    /**
     * Must be declared above the init block, because Kotlin runs initializers in textual order and
     * register() would otherwise find registry still null.
     */
    private val registry: HashMap<String, RegisterItem> = HashMap()
    val gson: Gson = Factory.getInstance().gson

    init {
        // parse autoParse java bean
        MessageParseTypeRegister.register("faq", RegisterItem(MessageParseType.JAVABEAN_PARSE, MessageFAQ::class.java))
        MessageParseTypeRegister.register("hight_persistnotice", RegisterItem(MessageParseType.JAVABEAN_PARSE, MessageHightPersistNotice::class.java))
        MessageParseTypeRegister.register("order_detail", RegisterItem(MessageParseType.JAVABEAN_PARSE, MessageOrder::class.java))
        MessageParseTypeRegister.register("multicard", RegisterItem(MessageParseType.JAVABEAN_PARSE, MessageMultiCard::class.java))
        MessageParseTypeRegister.register("sourcecard", RegisterItem(MessageParseType.JAVABEAN_PARSE, MessageSourceCard::class.java))
        MessageParseTypeRegister.register("miniprogrampage", RegisterItem(MessageParseType.JAVABEAN_PARSE, MessageMiniProgram::class.java))
        MessageParseTypeRegister.register("goods_to_send", RegisterItem(MessageParseType.JAVABEAN_PARSE, MessageGoodsToSend::class.java))
        // Generic targets such as Map<String, String> need a TypeToken Type rather than a Class,
        // so they go in the type field.
        MessageParseTypeRegister.register("card", RegisterItem(MessageParseType.JAVABEAN_PARSE, type = object : TypeToken<Map<String, String>>() {}.type))
        MessageParseTypeRegister.register("linkcard", RegisterItem(MessageParseType.JAVABEAN_PARSE, type = object : TypeToken<Map<String, String>>() {}.type))
        MessageParseTypeRegister.register("evaluation", RegisterItem(MessageParseType.JAVABEAN_PARSE, EvaluationConfigResponse.Response::class.java))
        MessageParseTypeRegister.register("evaluation_miniprogrampage", RegisterItem(MessageParseType.JAVABEAN_PARSE, MiniProgramEvaluation::class.java))
        MessageParseTypeRegister.register("check_order", RegisterItem(MessageParseType.JAVABEAN_PARSE, MessageCheckOrder::class.java))
        MessageParseTypeRegister.register("card_text", RegisterItem(MessageParseType.JAVABEAN_PARSE, MessageModifyOrder::class.java))
        MessageParseTypeRegister.register("guess", RegisterItem(MessageParseType.JAVABEAN_PARSE, MessageGoodsList::class.java))
        // card_list shares MessageGoodsList with guess; the same bean covers both payloads.
        MessageParseTypeRegister.register("card_list", RegisterItem(MessageParseType.JAVABEAN_PARSE, MessageGoodsList::class.java))
        MessageParseTypeRegister.register("petty_cash_payment", RegisterItem(MessageParseType.JAVABEAN_PARSE, MessageCashPayment::class.java))
        MessageParseTypeRegister.register("coupon", RegisterItem(MessageParseType.JAVABEAN_PARSE, type = object : TypeToken<List<CouponItem>>() {}.type))
        MessageParseTypeRegister.register("coupon_list", RegisterItem(MessageParseType.JAVABEAN_PARSE, MessageExclusiveGoodsList::class.java))
        // parse autoParse java bean

        // manual parse message
        MessageParseTypeRegister.register("video", RegisterItem(MessageParseType.WITHBLOCK_PARSE) {
            // Content without a brace is left unparsed, so CONTENT_DATA stays unset and the raw
            // content is all that remains.
            if (it.message.content.contains("{")) {
                it.meta["CONTENT_DATA"] = gson.fromJson(it.message.content, MessageVideo::class.java)
            }
        })

        // Content with a brace that is not a JSON array is read as one object; otherwise it is read
        // as a list and only the first item is kept, and an empty list leaves CONTENT_DATA unset.
        MessageParseTypeRegister.register("news", RegisterItem(MessageParseType.WITHBLOCK_PARSE) {
            if (it.message.content.contains("{") && !it.message.content.trim().startsWith("[")) {
                it.meta["CONTENT_DATA"] = gson.fromJson(it.message.content, object : TypeToken<MessageNews>() {}.type)
            } else {
                // A null result from Gson is skipped by the safe calls, and only the first article
                // of a list is kept.
                gson.fromJson<List<MessageNews>?>(it.message.content, object : TypeToken<List<MessageNews>>() {}.type)?.firstOrNull()?.let { news ->
                    it.meta["CONTENT_DATA"] = news
                }
            }
        })

        MessageParseTypeRegister.register("voice", RegisterItem(MessageParseType.WITHBLOCK_PARSE) { item ->
            val url = item.message.content
            val uri = Uri.parse(url)
            // The duration is read from the part after '#'; a content of "a.amr#len=12.7" gives
            // fragment "len=12.7".
            val fragment = uri.fragment
            if (!TextUtils.isEmpty(fragment)) {
                val values = fragment.split("=")
                // Only the piece after the first "=" counts, and the key before it is ignored, so
                // "len=12.7" becomes 12.7 and is truncated to 12. A missing or non-numeric value
                // stores no MEDIA_DURATION.
                values.getOrNull(1)?.toDoubleOrNull()?.toLong()?.let {
                    item.meta["MEDIA_DURATION"] = it
                }
            }
        })

        // CONTENT_DATA holds whatever MarkdownPatterMatcher.parse returns for the raw content.
        MessageParseTypeRegister.register("markdown", RegisterItem(MessageParseType.WITHBLOCK_PARSE) { item ->
            item.meta["CONTENT_DATA"] = MarkdownPatterMatcher.parse(item.message.content)
        })

        MessageParseTypeRegister.register("fans_persistnotice", RegisterItem(MessageParseType.WITHBLOCK_PARSE) { item ->
            val prefix = ""
            val suffix = ""
            val message = item.message.content
            // The raw content is not parsed; it becomes the single rich-text item of a
            // MessageHightPersistNotice, so it shares the hight_persistnotice model.
            item.meta["CONTENT_DATA"] = MessageHightPersistNotice(prefix, listOf(MessageHightPersistNotice.RichTextItem(message, suffix)))
        })
        // manual parse message
    }

    /**
     * Registering a type that is already present replaces its earlier entry.
     */
    fun register(messageType: String, registerItem: RegisterItem) {
        registry[messageType] = registerItem
    }

    fun parseMessage(messageEntity: MessageEntity) {
        val message = messageEntity.message
        val type: String = message.messageType
        Log.d("MessageTypeRegister", "parseMessage message content: ${message.content}")
        // The lookup is by exact messageType string; any type missing from the map takes the
        // generic branch.
        val item = registry[type]
        if (item == null) {
            try {
                // Malformed JSON throws here; the error is logged and CONTENT_DATA is left unset.
                messageEntity.meta["CONTENT_DATA"] = gson.fromJson(message.content, JsonElement::class.java)
            } catch (t: Throwable) {
                Log.d("ZanIM", if (t.message.isNullOrEmpty()) "unknown error" else t.message)
            }

        } else {
            when (item.parseType) {
                MessageParseType.JAVABEAN_PARSE -> {
                    // When both clazz and type are set, both are decoded and the type result
                    // overwrites the clazz one. Failures in this branch are not caught.
                    if (item.clazz != null) messageEntity.meta["CONTENT_DATA"] = gson.fromJson(message.content, item.clazz)
                    if (item.type != null) messageEntity.meta["CONTENT_DATA"] = gson.fromJson(message.content, item.type)
                }
                MessageParseType.WITHBLOCK_PARSE -> {
                    // WITHBLOCK_PARSE entries must carry a block, or this throws a
                    // NullPointerException. A parseType other than the two handled here stores
                    // nothing.
                    item.block!!.invoke(messageEntity)
                }
            }
        }
    }
}
