/*
 * A fan's profile and trade summary: ids, fan type, follow state, name, phone, avatar, gender,
 * trade figures, remark, location, points and the follow and last-talk dates. Gson fills it, and
 * fields without @SerializedName use their field names as JSON keys. It is Parcelable so
 * FansDetailModel can nest it. writeToParcel and the protected constructor move all nineteen
 * fields in the same order.
 */
package com.dornevik.kdt.business.user.model.detail;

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
    /**
     * Gson reads is_follow as a JSON boolean, unlike the int flags used in some other models.
     */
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
    /**
     * totalAmount stays a string, while tradeTotal and tradeCount are ints.
     */
    @SerializedName("total_amount")
    public String totalAmount;
    public String remark;
    public String country;
    public String province;
    public String city;
    public String county;
    /**
     * points is a long here and in the parcel, written and read with writeLong and readLong.
     */
    public long points;
    @SerializedName("follow_date")
    public String followDate;
    @SerializedName("last_talk_date")
    public String lastTalkDate;

    /**
     * OpenFansDetailModel.toFansDetailModel uses this constructor and then fills the fields one by
     * one.
     */
    public FansInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong( fansId );
        dest.writeLong( buyerId );
        dest.writeInt( fansType );
        // The flag is stored as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte( (byte) (isFollow ? 1 : 0) );
        dest.writeString( name );
        dest.writeString( telephone );
        dest.writeString( avatar );
        dest.writeInt( gender );
        dest.writeInt( tradeTotal );
        dest.writeInt( tradeCount );
        dest.writeString( totalAmount );
        dest.writeString( remark );
        dest.writeString( country );
        dest.writeString( province );
        dest.writeString( city );
        dest.writeString( county );
        dest.writeLong( points );
        dest.writeString( followDate );
        dest.writeString( lastTalkDate );
    }

    /**
     * Reads must mirror writeToParcel exactly. If a field is added on only one side, every later
     * value shifts: for example, readInt would consume what was written as a string.
     */
    protected FansInfoModel(Parcel in) {
        fansId = in.readLong();
        buyerId = in.readLong();
        fansType = in.readInt();
        isFollow = in.readByte() != 0;
        name = in.readString();
        telephone = in.readString();
        avatar = in.readString();
        gender = in.readInt();
        tradeTotal = in.readInt();
        tradeCount = in.readInt();
        totalAmount = in.readString();
        remark = in.readString();
        country = in.readString();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        points = in.readLong();
        followDate = in.readString();
        lastTalkDate = in.readString();
    }

    public static final Creator<FansInfoModel> CREATOR = new Creator<FansInfoModel>() {
        @Override
        public FansInfoModel createFromParcel(Parcel in) {
            return new FansInfoModel( in );
        }

        @Override
        public FansInfoModel[] newArray(int size) {
            return new FansInfoModel[size];
        }
    };
}
