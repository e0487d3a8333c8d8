package com.dornevik.kdt.business.customer.model.notice;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Notice that a conversation was received, carrying the admin and fan profiles plus message
 * content.
 */
@Keep
public class EntertainNotice extends Notice implements Parcelable {
    @SerializedName("admin_avatar")
    public String adminAvatar;
    @SerializedName("admin_nickname")
    public String adminNickname;
    @SerializedName("conversation_id")
    public String conversationId;
    @SerializedName("fans_avatar")
    public String fansAvatar;
    @SerializedName("fans_nickname")
    public String fansNickname;
    @SerializedName("fans_type")
    public String fansType;
    @SerializedName("fans_uid")
    public String fansUid;

    @SerializedName("content")
    public String content;

    protected EntertainNotice(Parcel in) {
        // Read order must match writeToParcel exactly, field for field, since a Parcel stores
        // values without names; swapping two strings here silently swaps their values.
        super(in);
        adminAvatar = in.readString();
        adminNickname = in.readString();
        conversationId = in.readString();
        fansAvatar = in.readString();
        fansNickname = in.readString();
        fansType = in.readString();
        fansUid = in.readString();
        content = in.readString();
    }

    public static final Creator<EntertainNotice> CREATOR = new Creator<EntertainNotice>() {
        @Override
        public EntertainNotice createFromParcel(Parcel in) {
            return new EntertainNotice(in);
        }

        @Override
        public EntertainNotice[] newArray(int size) {
            return new EntertainNotice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Append any new field at the end of both this method and the Parcel constructor, keeping
        // the two sequences identical.
        super.writeToParcel(dest, flags);
        dest.writeString(adminAvatar);
        dest.writeString(adminNickname);
        dest.writeString(conversationId);
        dest.writeString(fansAvatar);
        dest.writeString(fansNickname);
        dest.writeString(fansType);
        dest.writeString(fansUid);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
