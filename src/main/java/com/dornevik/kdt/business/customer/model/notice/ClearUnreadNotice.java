package com.dornevik.kdt.business.customer.model.notice;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ClearUnreadNotice extends Notice implements Parcelable {

    @SerializedName("conversation_id")
    public String conversationId;

    protected ClearUnreadNotice(Parcel in) {
        super(in);
        conversationId = in.readString();
    }

    public static final Creator<ClearUnreadNotice> CREATOR = new Creator<ClearUnreadNotice>() {
        @Override
        public ClearUnreadNotice createFromParcel(Parcel in) {
            return new ClearUnreadNotice(in);
        }

        @Override
        public ClearUnreadNotice[] newArray(int size) {
            return new ClearUnreadNotice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Notice's fields must be written first, because the Parcel constructor reads them back
        // through super(in) before conversationId.
        super.writeToParcel(dest, flags);
        dest.writeString(conversationId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
