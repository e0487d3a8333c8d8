package com.dornevik.kdt.business.customer.model.notice;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MaxReceivedNotice extends Notice implements Parcelable {
    /**
     * An int field is 0 when the JSON omits "max", and Parcel writes it with writeInt, so it is
     * never null.
     */
    @SerializedName("max")
    public int max;


    /**
     * A public no-argument constructor, unlike the other notices, so this one can also be created
     * directly in code.
     */
    public MaxReceivedNotice() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(max);
    }

    /**
     * Reads the parent's fields, then max, in the same order writeToParcel wrote them.
     */
    protected MaxReceivedNotice(Parcel in) {
        super(in);
        max = in.readInt();
    }

    public static final Creator<MaxReceivedNotice> CREATOR = new Creator<MaxReceivedNotice>() {
        @Override
        public MaxReceivedNotice createFromParcel(Parcel in) {
            return new MaxReceivedNotice(in);
        }

        @Override
        public MaxReceivedNotice[] newArray(int size) {
            return new MaxReceivedNotice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
