package com.youzan.mobile.zanim.frontend.msglist.list

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep
import android.util.Log
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.model.Conversation
import com.youzan.mobile.zanim.model.Message
import kotlin.jvm.JvmField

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
   * Reads must match writeToParcel's order and types exactly. The final string fills
   * lastMessageTimeString.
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
          source.readString()
  )

  /**
   * A single new message counts as one unread item. kdtId is left null and isExpired false.
   */
  constructor(message: Message) : this(message.conversationId, message.nickname, message.avatar, message.messageType, message.content, message.fansId, message.userId, message.userType, unread = 1, isActive = message.isActive, lastMessageTimeLong = message.createTime)

  /**
   * The conversation's lastUpdateTime becomes the list timestamp used for lastMessageTimeLong.
   */
  constructor(conversation: Conversation) : this(conversation.conversationId, conversation.nickname, conversation.avatar, conversation.msgType, conversation.content, conversation.fansId, conversation.userId, conversation.userType, conversation.kdtId, conversation.unread, conversation.isExpired, conversation.isActive, conversation.lastUpdateTime, expireInfo = conversation.expireInfo)

  /**
   * Fifteen values are written: nine strings, the unread int, three booleans as 1/0 ints, the
   * timestamp long, and lastMessageTimeString. Any change here must be mirrored in the Parcel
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
    // Booleans are stored as 1 or 0; the reader treats only 1 as true.
    writeInt((if (isExpired) 1 else 0))
    writeInt((if (isActive) 1 else 0))
    writeLong(lastMessageTimeLong)
    writeInt((if (isSelf) 1 else 0))
    writeString(lastMessageTimeString)
  }

  /**
   * For "admin" entries the conversation partner is the fan, so fansId is returned. Every other
   * userType returns userId.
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
    @JvmField
    val CREATOR: Parcelable.Creator<MessageItemEntity> = object : Parcelable.Creator<MessageItemEntity> {
      override fun createFromParcel(source: Parcel): MessageItemEntity = MessageItemEntity(source)
      override fun newArray(size: Int): Array<MessageItemEntity?> = arrayOfNulls(size)
    }
  }
}
