/*
 * Holds one chat conversation entry mapped by Gson from snake_case keys, and carries it between
 * Android components as a Parcelable. writeToParcel and readFromParcel move the ten fields in one
 * fixed order, which CREATOR relies on. toFansInfo and toSessionInfo copy the identity fields into
 * FansInfo and ChatSessionInfo objects, and clone gives a shallow copy.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.biz.im.model.ChatSessionInfo;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;

@Keep
public class ChatEntryModel implements Cloneable, Parcelable {
    @SerializedName("conversation_id")
    public String conversationId;
    public String nickname;
    public String avatar;
    @SerializedName("msg_type")
    public String msgType;
    public String content;
    @SerializedName("update_time")
    public long updateTime;
    public int unread;
    @SerializedName("user_id")
    public String userId;
    /**
     * The JSON key user_type lands in this field, which toFansInfo and toSessionInfo pass on as
     * the register type.
     */
    @SerializedName("user_type")
    public String registerType;
    @SerializedName("msg_cursor")
    public long msgCursor;

    public long getUpdateTime() {
        /** 如果时间戳长度大于10,则转为秒 */
        if (("" + updateTime).length() > 10) {
            return updateTime / 1000;
        }
        return updateTime;
    }

    /**
     * Reads in exactly the order writeToParcel writes; any field added to one must be added to the
     * other at the same position.
     */
    public ChatEntryModel readFromParcel(Parcel in) {
        conversationId = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        msgType = in.readString();
        content = in.readString();
        updateTime = in.readLong();
        unread = in.readInt();
        userId = in.readString();
        registerType = in.readString();
        msgCursor = in.readLong();
        return this;
    }

    public FansInfo toFansInfo() {
        FansInfo fansInfo = new FansInfo();

        try {
            // A userId such as "-42" becomes 42 for both ids; a null or non-numeric userId throws
            // NumberFormatException, which is swallowed, so both ids stay unset while the other
            // fields are still copied.
            fansInfo.setFansId(Math.abs(Long.parseLong(userId)));
            fansInfo.setBuyerId(Math.abs(Long.parseLong(userId)));
        } catch (NumberFormatException e) {
        }

        fansInfo.setRegisterType(registerType);
        fansInfo.setConversationId(conversationId);
        fansInfo.setNickname(nickname);
        fansInfo.setAvatar(avatar);

        return fansInfo;
    }

    public ChatSessionInfo toSessionInfo() {
        // Passes userId unparsed, so it works even when the id is not numeric.
        ChatSessionInfo session = new ChatSessionInfo(userId, registerType);
        session.setConversationId(conversationId);
        session.setAvatar(avatar);
        session.setNickname(nickname);
        return session;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationId);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(msgType);
        dest.writeString(content);
        dest.writeLong(updateTime);
        dest.writeInt(unread);
        dest.writeString(userId);
        dest.writeString(registerType);
        dest.writeLong(msgCursor);
    }

    /**
     * Builds an empty model and fills it through readFromParcel, so that method defines the read
     * order.
     */
    public static final Parcelable.Creator<ChatEntryModel> CREATOR =
            new Parcelable.Creator<ChatEntryModel>() {
                @Override
                public ChatEntryModel createFromParcel(Parcel in) {
                    ChatEntryModel model = new ChatEntryModel();
                    model.readFromParcel(in);
                    return model;
                }

                @Override
                public ChatEntryModel[] newArray(int size) {
                    return new ChatEntryModel[size];
                }
            };

    @Override
    public ChatEntryModel clone() {
        ChatEntryModel obj = null;
        try {
            // The class implements Cloneable, so super.clone succeeds; the copy shares the same
            // field values, which are immutable strings and primitives, and null is returned only
            // on the catch path.
            obj = (ChatEntryModel) super.clone();// 默认使用的是调用super.clone()，
            // 如果是想自己定制，也可以使用对象流完成深拷贝
            return obj;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
