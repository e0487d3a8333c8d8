/*
 * Maps a close reason's id and close_reason text from JSON and lets it be passed through a Parcel;
 * @Keep keeps the class from being removed or renamed by shrinking.
 */
package com.dornevik.kdt.business.trade.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CloseReasonModel implements Parcelable{
    @SerializedName("id")
    public int id;
    @SerializedName("close_reason")
    public String reason;

    /**
     * Reads id then reason, matching the write order in writeToParcel, so the two methods must
     * change together.
     */
    protected CloseReasonModel(Parcel in) {
        id = in.readInt();
        reason = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(reason);
    }

    public static final Creator<CloseReasonModel> CREATOR = new Creator<CloseReasonModel>() {
        @Override
        public CloseReasonModel createFromParcel(Parcel in) {
            return new CloseReasonModel(in);
        }

        @Override
        public CloseReasonModel[] newArray(int size) {
            return new CloseReasonModel[size];
        }
    };


}
