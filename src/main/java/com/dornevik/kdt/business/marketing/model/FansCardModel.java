/*
 * Carries a URL and a card count that Gson maps from JSON, and passes them between components as a
 * Parcelable.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansCardModel implements Parcelable {

    @SerializedName("url")
    public String url;

    /**
     * Filled from the JSON key card_num, and an absent key leaves the int at 0.
     */
    @SerializedName("card_num")
    public int cardNum;

    /**
     * Reads url and then cardNum, the same order in which writeToParcel writes them.
     */
    protected FansCardModel(Parcel in) {
        url = in.readString();
        cardNum = in.readInt();
    }

    public static final Creator<FansCardModel> CREATOR = new Creator<FansCardModel>() {
        @Override
        public FansCardModel createFromParcel(Parcel in) {
            return new FansCardModel(in);
        }

        @Override
        public FansCardModel[] newArray(int size) {
            return new FansCardModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(url);
        parcel.writeInt(cardNum);
    }
}
