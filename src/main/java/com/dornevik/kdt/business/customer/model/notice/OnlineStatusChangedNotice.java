package com.dornevik.kdt.business.customer.model.notice;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class OnlineStatusChangedNotice extends Notice implements Parcelable {

    @SerializedName("busy")
    public boolean busy;

    @SerializedName("mobile_online")
    public boolean mobileOnline;

    @SerializedName("web_online")
    public boolean webOnline;

    @SerializedName("max_num")
    public int maxNum;

    protected OnlineStatusChangedNotice(Parcel in) {
        super(in);
        // Booleans travel as one byte each, 1 for true and 0 for false; any nonzero byte reads as
        // true.
        mobileOnline = in.readByte() != 0;
        webOnline = in.readByte() != 0;
        busy = in.readByte() != 0;
        maxNum = in.readInt();
    }

    public static final Creator<OnlineStatusChangedNotice> CREATOR = new Creator<OnlineStatusChangedNotice>() {
        @Override
        public OnlineStatusChangedNotice createFromParcel(Parcel in) {
            return new OnlineStatusChangedNotice(in);
        }

        @Override
        public OnlineStatusChangedNotice[] newArray(int size) {
            return new OnlineStatusChangedNotice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Write order must match the Parcel constructor: mobileOnline, webOnline, busy, then
        // maxNum.
        dest.writeByte((byte) (mobileOnline ? 1 : 0));
        dest.writeByte((byte) (webOnline ? 1 : 0));
        dest.writeByte((byte) (busy ? 1 : 0));
        dest.writeInt(maxNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
