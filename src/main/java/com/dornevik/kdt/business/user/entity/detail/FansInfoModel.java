/*
 * Carries one fan's profile: ids, follow flag, contact and location strings, trade figures, points
 * and dates. Gson fills it from the snake_case keys given, or from the field name where no key is
 * given, and OpenFansDetailModel also fills it field by field. It crosses Android component
 * boundaries as a Parcel. writeToParcel and the protected Parcel constructor walk the same
 * eighteen fields in the same order, so a new field must go into both at the same position.
 */
package com.dornevik.kdt.business.user.entity.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FansInfoModel implements Parcelable {
    /**
     * 粉丝ID
     */
    @SerializedName("fans_id")
    public long fansId;

    /**
     * 买家ID
     */
    @SerializedName("buyer_id")
    public long buyerId;

    /**
     * 粉丝类型
     */
    @SerializedName("fans_type")
    public int fansType;

    /**
     * 是否关注商家
     */
    @SerializedName(value = "is_follow")
    public boolean isFollow;

    /**
     * 用户昵称
     */
    public String name;

    /**
     * 手机号
     */
    public String telephone;

    /**
     * 头像
     */
    public String avatar;

    /**
     * 性别
     */
    public int gender;

    /**
     * 交易数量
     */
    @SerializedName("trade_total")
    public int tradeTotal;

    /**
     * 交易总数
     */
    @SerializedName("trade_count")
    public int tradeCount;

    /**
     * 交易总金额
     */
    @SerializedName(value = "total_amount")
    public String totalAmount;

    /**
     * 粉丝备注
     */
    public String remark;

    /**
     * 国家
     */
    public String country;

    /**
     * 省份
     */
    public String province;

    /**
     * 城市
     */
    public String city;

    /**
     * 当前积分
     */
    public int points;

    /**
     * 关注时间
     */
    @SerializedName(value = "follow_date")
    public String followDate;

    /**
     * 上一次会话时间
     */
    @SerializedName(value = "last_talk_date")
    public String lastTalkDate;

    /**
     * Leaves every field at its Java default (0, false, null), so code that builds an instance by
     * hand must set each value it needs.
     */
    public FansInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.fansId);
        dest.writeLong(this.buyerId);
        dest.writeInt(this.fansType);
        // The flag is written as a single byte, 1 for true and 0 for false, and the Parcel
        // constructor reads it back with a non-zero test.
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
     * Rebuilds the object by reading the Parcel in writeToParcel's exact sequence. The Parcel
     * stores no field names, so a reordered read, or a readInt where a long was written, would
     * shift every later value.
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

    /**
     * The Android framework looks up this static CREATOR field to rebuild single FansInfoModel
     * instances and arrays of them from a Parcel.
     */
    public static final Parcelable.Creator<FansInfoModel> CREATOR = new Parcelable.Creator<FansInfoModel>() {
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
