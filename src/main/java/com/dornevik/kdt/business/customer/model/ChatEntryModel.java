/*
 * Holds one chat conversation entry parsed by Gson and converts it into a fans record or a session
 * record. It can be parcelled and shallow-cloned. Parcelling carries ten fields, so noticeType and
 * isActive come back as null and false. getUpdateTime normalizes the stored time to seconds.
 */
package com.dornevik.kdt.business.customer.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.biz.im.model.ChatSessionInfo;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;

@Keep
public class ChatEntryModel implements Cloneable, Parcelable {

    /**
     * notice_type
     */
    @SerializedName("notice_type")
    public String noticeType;

    /**
     * update_time
     */
    @SerializedName("update_time")
    public long updateTime;

    /**
     * is_active
     */
    @SerializedName("is_active")
    public boolean isActive;

    /**
     * avatar
     */
    @SerializedName("avatar")
    public String avatar;

    /**
     * msg_cursor
     */
    @SerializedName("msg_cursor")
    public long msgCursor;

    /**
     * msg_type
     */
    @SerializedName("msg_type")
    public String msgType;

    /**
     * conversation_id
     */
    @SerializedName("conversation_id")
    public String conversationId;

    /**
     * nickname
     */
    @SerializedName("nickname")
    public String nickname;

    /**
     * content
     */
    @SerializedName("content")
    public String content;

    // 超过10位视为毫秒，转换为秒
    public long getUpdateTime() {
        // Counts the decimal characters of the value; more than 10 is taken as milliseconds and
        // divided by 1000. For example, 1700000000123 (13 digits) becomes 1700000000, while
        // 1700000000 is returned unchanged.
        return ("" + updateTime).length() > 10 ? updateTime / 1000 : updateTime;
    }

    /**
     * Without an annotation, Gson maps this from a JSON key named "unread".
     */
    public int unread;
    /*** 以下是响应Fans对象需要的 ***/
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user_type")
    public String registerType;

    public ChatEntryModel() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. It returns this so CREATOR can build
     * and fill an entry in one expression.
     */
    public ChatEntryModel readFromParcel(Parcel parcel) {
        this.conversationId = parcel.readString();
        this.nickname = parcel.readString();
        this.avatar = parcel.readString();
        this.msgType = parcel.readString();
        this.content = parcel.readString();
        this.updateTime = parcel.readLong();
        this.unread = parcel.readInt();
        this.userId = parcel.readString();
        this.registerType = parcel.readString();
        this.msgCursor = parcel.readLong();
        return this;
    }

    public FansInfo toFansInfo() {
        FansInfo fansInfo = new FansInfo();
        try {
            // userId is parsed as a long and made non-negative. A null or non-numeric userId
            // throws NumberFormatException, which is swallowed, leaving the fans and buyer ids
            // unset.
            long userIdL = Math.abs(Long.parseLong(userId));
            fansInfo.setFansId(userIdL);
            fansInfo.setBuyerId(userIdL);
        } catch (NumberFormatException ignore) {
        }
        fansInfo.setRegisterType(registerType);
        fansInfo.setConversationId(conversationId);
        fansInfo.setNickname(nickname);
        fansInfo.setAvatar(avatar);
        return fansInfo;
    }

    public ChatSessionInfo toSessionInfo() {
        // Passes the raw userId string, unlike toFansInfo, which parses it.
        ChatSessionInfo sessionInfo = new ChatSessionInfo(this.userId, this.registerType);
        sessionInfo.setConversationId(conversationId);
        sessionInfo.setAvatar(avatar);
        sessionInfo.setNickname(nickname);
        return sessionInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conversationId);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.msgType);
        dest.writeString(this.content);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.unread);
        dest.writeString(this.userId);
        dest.writeString(this.registerType);
        dest.writeLong(this.msgCursor);
    }

    public static final Creator<ChatEntryModel> CREATOR = new Creator<ChatEntryModel>() {
        @Override
        public ChatEntryModel createFromParcel(Parcel source) {
            return new ChatEntryModel().readFromParcel(source);
        }

        @Override
        public ChatEntryModel[] newArray(int size) {
            return new ChatEntryModel[size];
        }
    };

    @Override
    public ChatEntryModel clone() {
        try {
            return (ChatEntryModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
