/*
 * Wraps a server result with a success flag, an array of quick-reply entities, a code and a
 * message. Gson fills it from JSON, and it is parcelled in a fixed order.
 */
package com.dornevik.kdt.business.customer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuickReplyListResult implements Parcelable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public QuickReplyEntity[] data;
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;

    protected QuickReplyListResult(Parcel in) {
        code = in.readInt();
        // Rebuilds each entry through QuickReplyEntity.CREATOR. A null array, written by
        // writeTypedArray as length -1, reads back as null.
        data = in.createTypedArray(QuickReplyEntity.CREATOR);
        success = in.readByte() != 0;
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeTypedArray(data, flags);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuickReplyListResult> CREATOR = new Creator<QuickReplyListResult>() {
        @Override
        public QuickReplyListResult createFromParcel(Parcel in) {
            return new QuickReplyListResult(in);
        }

        @Override
        public QuickReplyListResult[] newArray(int size) {
            return new QuickReplyListResult[size];
        }
    };
}
