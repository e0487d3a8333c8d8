package com.dornevik.kdt.business.customer.model.notice;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class QuitReceptionNotice extends Notice implements Parcelable {
    @SerializedName("admin_avatar")
    public String adminAvatar;

    @SerializedName("admin_nickname")
    public String adminNickName;

    @SerializedName("conversation_id")
    public String conversationId;

    @SerializedName("fans_avatar")
    public String fansAvatar;

    @SerializedName("fans_nickname")
    public String fansNickname;

    @SerializedName("content")
    public String content;

    @SerializedName("fans_type")
    public String fansType;

    @SerializedName("fans_uid")
    public String fansUid;

    @SerializedName("fans_id")
    public String fansId;

    /**
     * A primitive long, so a missing "admin_id" leaves it 0, and it is parcelled with writeLong,
     * unlike the string ids.
     */
    @SerializedName("admin_id")
    public long adminId;


    protected QuitReceptionNotice(Parcel in) {
        // Field order here, with content before fansType and adminId last, differs from
        // EntertainNotice; it must match this class's writeToParcel, not the sibling classes.
        super(in);
        adminAvatar = in.readString();
        adminNickName = in.readString();
        conversationId = in.readString();
        fansAvatar = in.readString();
        fansNickname = in.readString();
        content = in.readString();
        fansType = in.readString();
        fansUid = in.readString();
        fansId = in.readString();
        adminId = in.readLong();
    }

    public static final Creator<QuitReceptionNotice> CREATOR = new Creator<QuitReceptionNotice>() {
        @Override
        public QuitReceptionNotice createFromParcel(Parcel in) {
            return new QuitReceptionNotice(in);
        }

        @Override
        public QuitReceptionNotice[] newArray(int size) {
            return new QuitReceptionNotice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten values follow the parent's fields, nine strings and then one long, in the exact
        // order the constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(adminAvatar);
        dest.writeString(adminNickName);
        dest.writeString(conversationId);
        dest.writeString(fansAvatar);
        dest.writeString(fansNickname);
        dest.writeString(content);
        dest.writeString(fansType);
        dest.writeString(fansUid);
        dest.writeString(fansId);
        dest.writeLong(adminId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
