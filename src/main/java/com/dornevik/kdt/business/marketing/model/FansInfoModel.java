/*
 * Holds one fan record as Gson decodes it from JSON and passes it between Android components as a
 * Parcelable. Gson maps each @SerializedName key onto its field and maps unannotated fields by
 * their own names. @Keep stops code shrinking from removing or renaming the class. writeToParcel
 * and the Parcel constructor handle the same eighteen fields in the same order and with the same
 * types, because a Parcel stores bare values with no keys.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansInfoModel implements Parcelable {
    @SerializedName("fans_id")
    public long fansId;
    @SerializedName("buyer_id")
    public long buyerId;
    @SerializedName("fans_type")
    public int fansType;
    @SerializedName("is_follow")
    public boolean isFollow;
    public String name;
    public String telephone;
    public String avatar;
    public int gender;
    @SerializedName("trade_total")
    public int tradeTotal;
    @SerializedName("trade_count")
    public int tradeCount;
    @SerializedName("total_amount")
    public String totalAmount;
    public String remark;
    public String country;
    public String province;
    public String city;
    public int points;
    @SerializedName("follow_date")
    public String followDate;
    @SerializedName("last_talk_date")
    public String lastTalkDate;

    /**
     * Gson and callers start from an empty model whose fields hold Java defaults (0, false, null)
     * until they are set.
     */
    public FansInfoModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.fansId);
        dest.writeLong(this.buyerId);
        dest.writeInt(this.fansType);
        // The flag is written as a single byte, 1 for true and 0 for false, and the constructor
        // turns any nonzero byte back into true.
        dest.writeByte(this.isFollow ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.telephone);
        dest.writeString(this.avatar);
        dest.writeInt(this.gender);
        dest.writeInt(this.tradeTotal);
        dest.writeInt(this.tradeCount);
        dest.writeString(this.totalAmount);
        dest.writeString(this.remark);
        dest.writeString(this.country);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeInt(this.points);
        dest.writeString(this.followDate);
        dest.writeString(this.lastTalkDate);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Adding or moving a
     * field on one side only would shift every later value into the wrong field.
     */
    protected FansInfoModel(Parcel in) {
        this.fansId = in.readLong();
        this.buyerId = in.readLong();
        this.fansType = in.readInt();
        this.isFollow = in.readByte() != 0;
        this.name = in.readString();
        this.telephone = in.readString();
        this.avatar = in.readString();
        this.gender = in.readInt();
        this.tradeTotal = in.readInt();
        this.tradeCount = in.readInt();
        this.totalAmount = in.readString();
        this.remark = in.readString();
        this.country = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.points = in.readInt();
        this.followDate = in.readString();
        this.lastTalkDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FansInfoModel> CREATOR = new Creator<FansInfoModel>() {
        @Override
        public FansInfoModel createFromParcel(Parcel source) {
            return new FansInfoModel(source);
        }

        @Override
        public FansInfoModel[] newArray(int size) {
            return new FansInfoModel[size];
        }
    };
}
