package com.dornevik.kdt.business.customer.model.notice;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.customer.model.DialoguesItem;

@Keep
public class TransferNotice extends Notice implements Parcelable {

    @SerializedName("admin_avatar")
    public String adminAvatar;

    @SerializedName("admin_nickname")
    public String adminNickname;

    @SerializedName("conversation_id")
    public String conversationId;

    @SerializedName("fans_uid")
    public String fansUid;

    @SerializedName("fans_avatar")
    public String fansAvatar;

    @SerializedName("fans_nickname")
    public String fansNickname;

    @SerializedName("content")
    public String content;

    @SerializedName("fans_type")
    public String fansType;

    /**
     * The field name is spelled beTranferNickname, while the JSON key is "be_transfer_nickname";
     * Gson binds by the annotation, so the Java spelling does not matter for parsing.
     */
    @SerializedName("be_transfer_nickname")
    public String beTranferNickname;

    @SerializedName("be_transfer_avatar")
    public String beTransferAvatar;

    @SerializedName("be_transfer_uid")
    public String beTransferUid;

    protected TransferNotice(Parcel in) {
        // Eleven strings follow the parent's fields, with fansUid fourth here, unlike the other
        // notices; the order must match writeToParcel.
        super(in);
        adminAvatar = in.readString();
        adminNickname = in.readString();
        conversationId = in.readString();
        fansUid = in.readString();
        fansAvatar = in.readString();
        fansNickname = in.readString();
        content = in.readString();
        fansType = in.readString();
        beTranferNickname = in.readString();
        beTransferAvatar = in.readString();
        beTransferUid = in.readString();
    }

    /**
     * Builds a plain text dialogue entry from the fan's side of this transfer, with the fan as
     * sender and the notice content as the message. Admin and be_transfer fields are not copied.
     */
    public DialoguesItem generateDialoguesItem() {
        DialoguesItem dialoguesItem = new DialoguesItem();
        dialoguesItem.senderAvatar = this.fansAvatar;
        dialoguesItem.senderName = this.fansNickname;
        dialoguesItem.setRegisterType(this.fansType);
        dialoguesItem.setConversationId(this.conversationId);
        dialoguesItem.setContent(this.content);
        // The message type is always "text", whatever the content holds.
        dialoguesItem.setMessageType("text");
        return dialoguesItem;
    }


    public static final Creator<TransferNotice> CREATOR = new Creator<TransferNotice>() {
        @Override
        public TransferNotice createFromParcel(Parcel in) {
            return new TransferNotice(in);
        }

        @Override
        public TransferNotice[] newArray(int size) {
            return new TransferNotice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Appending a field means adding it to both this method and the Parcel constructor at the
        // same position, or every later value is read into the wrong field.
        super.writeToParcel(dest, flags);
        dest.writeString(adminAvatar);
        dest.writeString(adminNickname);
        dest.writeString(conversationId);
        dest.writeString(fansUid);
        dest.writeString(fansAvatar);
        dest.writeString(fansNickname);
        dest.writeString(content);
        dest.writeString(fansType);
        dest.writeString(beTranferNickname);
        dest.writeString(beTransferAvatar);
        dest.writeString(beTransferUid);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
