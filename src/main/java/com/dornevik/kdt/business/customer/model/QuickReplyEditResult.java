/*
 * Wraps a server result holding a success flag, one quick-reply entity, a code and a message. Gson
 * fills it from JSON, and it can cross a Parcel in a fixed field order.
 */
package com.dornevik.kdt.business.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuickReplyEditResult implements Parcelable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public QuickReplyEntity data;
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    /**
     * Reads in the order writeToParcel writes: code, the nested entity, success as a byte, then
     * message. The entity's class loader is needed to rebuild it.
     */
    protected QuickReplyEditResult(Parcel in) {
        this.code = in.readInt();
        this.data = in.readParcelable(QuickReplyEntity.class.getClassLoader());
        this.success = in.readByte() != 0;
        this.message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeParcelable(this.data, flags);
        // The boolean is stored as one byte, 1 for true and 0 for false; on reading, any nonzero
        // byte gives true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuickReplyEditResult> CREATOR = new Creator<QuickReplyEditResult>() {
        @Override
        public QuickReplyEditResult createFromParcel(Parcel source) {
            return new QuickReplyEditResult(source);
        }

        @Override
        public QuickReplyEditResult[] newArray(int size) {
            return new QuickReplyEditResult[size];
        }
    };
}
