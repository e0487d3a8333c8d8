/*
 * Holds one chat-list entry as mapped from JSON and converts it into FansInfo and ChatSessionInfo
 * for other screens. It also crosses Parcel boundaries by hand: readFromParcel and writeToParcel
 * must handle the same ten fields in the same order.
 */
package com.dornevik.kdt.business.store.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.biz.im.model.ChatSessionInfo;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;

/**
 * 聊天入口类
 */
@Keep
public class ChatEntryModel implements Cloneable, Parcelable {
    @SerializedName("conversation_id")
    public String conversationId;
    public String nickname;
    public String avatar;
    public String content;
    @SerializedName("msg_cursor")
    public long msgCursor;
    @SerializedName("msg_type")
    public String msgType;
    @SerializedName(value = "update_time")
    public long updateTime;
    public int unread;
    @SerializedName(value = "user_id")
    public String userId;
    @SerializedName(value = "user_type")
    public String registerType;

    public long getUpdateTime(){
        // Treats a value longer than ten decimal digits as milliseconds and returns seconds. For
        // example, 1500000000123 (13 digits) becomes 1500000000, while 1500000000 (10 digits) is
        // returned as is.
        return ("" + updateTime).length() > 10 ? updateTime / 1000L : updateTime;
    }

    public FansInfo toFansInfo() {
        final FansInfo fansInfo = new FansInfo();
        try {
            // The sign is dropped, so "-42" and "42" both give 42. If userId does not parse as a
            // long, the exception is swallowed and both ids keep FansInfo's own defaults, while
            // the other fields are still copied.
            long id = Math.abs(Long.parseLong(userId));
            fansInfo.setFansId(id);
            fansInfo.setBuyerId(id);
        } catch (NumberFormatException e) {
            // ignore
        }
        fansInfo.setRegisterType(registerType);
        fansInfo.setConversationId(conversationId);
        fansInfo.setNickname(nickname);
        fansInfo.setAvatar(avatar);
        return fansInfo;
    }

    public ChatSessionInfo toSessionInfo() {
        ChatSessionInfo sessionInfo = new ChatSessionInfo(userId, registerType);
        sessionInfo.setConversationId(conversationId);
        sessionInfo.setAvatar(avatar);
        sessionInfo.setNickname(nickname);
        return sessionInfo;
    }

    /**
     * Builds an empty instance and fills it through readFromParcel, which returns the same object.
     */
    public static final Creator<ChatEntryModel> CREATOR = new Creator<ChatEntryModel>() {
        @Override
        public ChatEntryModel createFromParcel(Parcel parcel) {
            return new ChatEntryModel().readFromParcel(parcel);
        }

        @Override
        public ChatEntryModel[] newArray(int i) {
            return new ChatEntryModel[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes: msgType comes before content, and
     * msgCursor is last. Any mismatch shifts every later value.
     */
    public ChatEntryModel readFromParcel(Parcel in){
        this.conversationId = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.msgType = in.readString();
        this.content = in.readString();
        this.updateTime = in.readLong();
        this.unread = in.readInt();
        this.userId = in.readString();
        this.registerType = in.readString();
        this.msgCursor = in.readLong();
        return this;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.conversationId);
        parcel.writeString(this.nickname);
        parcel.writeString(this.avatar);
        parcel.writeString(this.msgType);
        parcel.writeString(this.content);
        parcel.writeLong(this.updateTime);
        parcel.writeInt(this.unread);
        parcel.writeString(this.userId);
        parcel.writeString(this.registerType);
        parcel.writeLong(this.msgCursor);
    }

    @Override
    public ChatEntryModel clone(){
        ChatEntryModel chatEntryModel = null;
        try {
            chatEntryModel = (ChatEntryModel)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return chatEntryModel;
    }
}
