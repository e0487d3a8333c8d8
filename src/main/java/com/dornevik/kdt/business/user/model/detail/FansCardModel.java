/*
 * Summary of a fan's coupon cards: a URL and the number of cards received. Gson parses it, and it
 * is Parcelable so FansDetailModel can nest it in its own Parcel.
 */
package com.dornevik.kdt.business.user.model.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansCardModel implements Parcelable {

    @SerializedName("url")
    public String url;
    /**
     * 领取卡券数量
     */
    @SerializedName("card_num")
    public int cardNum;

    /**
     * The read order, url then cardNum, must match writeToParcel, or the int would be taken from a
     * string slot.
     */
    protected FansCardModel(Parcel in) {
        url = in.readString();
        cardNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt( cardNum );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The system calls this to rebuild instances and arrays from a Parcel, as the Parcelable
     * contract requires.
     */
    public static final Creator<FansCardModel> CREATOR = new Creator<FansCardModel>() {
        @Override
        public FansCardModel createFromParcel(Parcel in) {
            return new FansCardModel( in );
        }

        @Override
        public FansCardModel[] newArray(int size) {
            return new FansCardModel[size];
        }
    };
}
