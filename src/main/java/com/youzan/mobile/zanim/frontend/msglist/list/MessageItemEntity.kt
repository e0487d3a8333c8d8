/*
 * Holds one conversation row of the message list. It is filled by Gson from JSON using the
 * serialized names, or built from a Message or a Conversation, and it travels between Android
 * components through a Parcel. The Parcel constructor and writeToParcel must stay in step, because
 * CREATOR rebuilds each entity from the exact sequence written. Before display, prepareForUI fills
 * the formatted time, adds a thumbnail query to the avatar and replaces content with a short
 * preview chosen by msgType. getPersistNoticeText supplies that preview for one message type.
 */
package com.youzan.mobile.zanim.frontend.msglist.list

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import android.util.Log
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.model.Conversation
import com.youzan.mobile.zanim.model.Message
import kotlin.jvm.JvmField
import com.google.gson.reflect.TypeToken
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.model.message.MessageHightPersistNotice
import com.youzan.mobile.zanim.model.message.MessageModifyOrder
import com.youzan.mobile.zanim.util.DateUtil

/**
 * The fields without a SerializedName, lastMessageTimeString and selected, are set only in code;
 * selected is not written to the Parcel, so a restored entity always has selected false.
 */
@Keep
data class MessageItemEntity(
        @SerializedName("conversation_id")
        var conversationId: String = "",
        @SerializedName("nickname")
        var nickname: String? = null,
        @SerializedName("avatar")
        var avatar: String? = null,
        @SerializedName("msg_type")
        var msgType: String? = null,
        @SerializedName("message")
        var content: String? = null,
        @SerializedName("fans_uid")
        val fansId: String? = null,
        @SerializedName("user_id")
        var userId: String? = null,
        @SerializedName("user_type")
        var userType: String? = null,
        @SerializedName("kdt_id")
        var kdtId: String? = null,
        @SerializedName("unread")
        var unread: Int = 0,
        @SerializedName("is_expired")
        var isExpired: Boolean = false,
        @SerializedName("is_active")
        var isActive: Boolean = true,
        @SerializedName("timestamp")
        var lastMessageTimeLong: Long = 0L,
        @SerializedName("is_self")
        var isSelf: Boolean = false,
        var lastMessageTimeString: String = "",
        var selected: Boolean = false,
        @SerializedName("expire_info")
        var expireInfo: String? = null) : Parcelable {

  override fun describeContents() = 0

  /**
   * Reads must match writeToParcel's order and types exactly. The last two strings fill
   * lastMessageTimeString and expireInfo.
   */
  constructor(source: Parcel) : this(
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readString(),
          source.readInt(),
          1 == source.readInt(),
          1 == source.readInt(),
          source.readLong(),
          1 == source.readInt(),
          source.readString(),
          expireInfo = source.readString()
  )

  /**
   * A single incoming message counts as one unread item, and its createTime becomes the timestamp;
   * kdtId, isExpired, isSelf and expireInfo keep their defaults.
   */
  constructor(message: Message) : this(message.conversationId, message.nickname, message.avatar, message.messageType, message.content, message.fansId, message.userId, message.userType, unread = 1, isActive = message.isActive, lastMessageTimeLong = message.createTime)

  /**
   * Copies the conversation's unread count, flags and lastUpdateTime; isSelf stays false and
   * lastMessageTimeString stays empty until prepareForUI fills it.
   */
  constructor(conversation: Conversation) : this(conversation.conversationId, conversation.nickname, conversation.avatar, conversation.msgType, conversation.content, conversation.fansId, conversation.userId, conversation.userType, conversation.kdtId, conversation.unread, conversation.isExpired, conversation.isActive, conversation.lastUpdateTime, expireInfo = conversation.expireInfo)

  /**
   * Sixteen values are written: nine strings, the unread int, three booleans as 1/0 ints, the
   * timestamp long, lastMessageTimeString and expireInfo. Any change here must be mirrored in the Parcel
   * constructor.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(conversationId)
    writeString(nickname)
    writeString(avatar)
    writeString(msgType)
    writeString(content)
    writeString(fansId)
    writeString(userId)
    writeString(userType)
    writeString(kdtId)
    writeInt(unread)
    writeInt((if (isExpired) 1 else 0))
    writeInt((if (isActive) 1 else 0))
    writeLong(lastMessageTimeLong)
    writeInt((if (isSelf) 1 else 0))
    writeString(lastMessageTimeString)
    writeString(expireInfo)
  }

  /**
   * Picks the id of the other party: when userType is exactly "admin", fansId is returned, so
   * userType "admin" with fansId "f1" gives "f1"; any other or missing type returns userId.
   */
  val realUserId : String?
    get() {
      if (!userType.isNullOrEmpty() && userType == "admin") {
        // admin return fansId
        Log.d("ZIM", "MessageItemEntity::getRealUserId() return fansId")
        return fansId
      }
      return userId
    }

  companion object {
    /**
     * JvmField exposes CREATOR as a static field, which is where the Android Parcelable framework
     * looks for the creator.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<MessageItemEntity> = object : Parcelable.Creator<MessageItemEntity> {
      override fun createFromParcel(source: Parcel): MessageItemEntity = MessageItemEntity(source)
      override fun newArray(size: Int): Array<MessageItemEntity?> = arrayOfNulls(size)
    }
  }
}

/**
 * <p>
 * 消息列表项
 */

internal fun MessageItemEntity.prepareForUI() = apply {
    // Mutates this entity in place and returns it; content is overwritten by its preview, so only
    // the text and persistnotice types keep the raw message text.
    val entity = this
    lastMessageTimeString = DateUtil.instance.formatLastUpdate(lastMessageTimeLong)
    avatar?.let {
        // The suffix check stops repeated calls from appending the query twice; "a.jpg" becomes
        // "a.jpg?imageView2/2/w/80/h/80" once and stays that way.
        if (!it.endsWith("imageView2/2/w/80/h/80")) {
            entity.avatar = "$it?imageView2/2/w/80/h/80"
        }
    }
    // Each known msgType maps either to a fixed bracketed label or to text derived from content;
    // unmatched types, including a null msgType, fall to the else label.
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
            // fromSideC picks the entry format: true gives ".title", false gives
            // "·[回复keyword]title". Entries are joined with no separator, so keywords "1" and "2"
            // with titles "A" and "B" give "·[回复1]A·[回复2]B".
            val isInnerChat = Factory.getInstance().im.fromSideC()
            // The faq payload is JSON text; content that is empty or does not parse yields no
            // entries.
            val faq: MessageFAQ? = try {
                Factory.getInstance().gson.fromJson<MessageFAQ>(content,
                        object : TypeToken<MessageFAQ>() {}.type)
            } catch (e: Exception) {
                null
            }
            val strings = faq?.faqList.orEmpty().map {
                val dot = if (isInnerChat) "." else "·"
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
            // Unlike the faq case, a parse failure here is not caught and propagates out of
            // prepareForUI.
            val order: MessageModifyOrder = Factory.getInstance().gson.fromJson(content,
                    object : TypeToken<MessageModifyOrder>() {}.type)
            if (order.isUpdateAddress()) "[申请修改订单信息]" else "[订单信息已修改]"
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
 * Parses the notice JSON and returns the normalText of its first text entry, or an empty string
 * when the texts list is null or empty; parse errors are not caught.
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
