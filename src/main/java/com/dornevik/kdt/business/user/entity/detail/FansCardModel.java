/*
 * Holds one fan membership card entry, a url and a card count that Gson fills from the url and
 * card_num keys. It can be flattened into a Parcel to pass between Android components, and
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.dornevik.kdt.business.user.entity.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansCardModel implements Parcelable {
    /**
     * 粉丝会员卡领取url
     */
    @SerializedName(value = "url")
    public String url;

    @SerializedName(value = "card_num")
    public int cardNum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.cardNum);
    }

    /**
     * Reads url and then cardNum, the order writeToParcel writes them; changing one side alone
     * would misread the Parcel.
     */
    protected FansCardModel(Parcel in) {
        this.url = in.readString();
        this.cardNum = in.readInt();
    }

    public static final Parcelable.Creator<FansCardModel> CREATOR = new Parcelable.Creator<FansCardModel>() {
        @Override
        public FansCardModel createFromParcel(Parcel source) {
            return new FansCardModel(source);
        }

        @Override
        public FansCardModel[] newArray(int size) {
            return new FansCardModel[size];
        }
    };
}
