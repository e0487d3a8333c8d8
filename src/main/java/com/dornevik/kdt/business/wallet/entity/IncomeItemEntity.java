/*
 * Holds one wallet income or expense record. Gson fills its public fields from JSON, using the
 * @SerializedName key or else the field's own name. The Parcelable methods let the record travel
 * between Android components. writeToParcel and the Parcel constructor handle the same eighteen
 * fields in the same order, and CREATOR links that constructor to the framework. A field added to
 * one must be added to the other at the same position, or every later read shifts.
 */
package com.dornevik.kdt.business.wallet.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class IncomeItemEntity implements Parcelable {

    /**
     * 备注
     */
    public String remark;
    /**
     * 订单号
     */
    @SerializedName("order_no")
    public String orderNo;
    /**
     * 流水号
     */
    @SerializedName("water_number")
    public String waterNumber;
    /**
     * 资金流向
     */
    @SerializedName("in_out_type")
    public String inOutType;

    /**
     * 金额
     */
    public double money;
    /**
     * 店铺id
     */
    @SerializedName("kdt_id")
    public String kdtId;

    /**
     * 来源
     */
    @SerializedName("fromTo")
    public String fromTo;

    /**
     * 外部订单号
     */
    @SerializedName("outer_no")
    public String outerNo;


    /**
     * 创建时间
     */
    @SerializedName("created_time")
    public String createdTime;

    /**
     * 收入转支出，支出转收入
     */
    @SerializedName("in_out")
    public String inOut;

    /**
     * 余额
     */
    public double balance;

    /**
     * id
     */
    @SerializedName("id")
    public String itemId;

    /**
     * 变更类型
     */
    @SerializedName("change_type")
    public String changeType;

    /**
     * 变更名称
     */
    @SerializedName("change_type_name")
    public String changeTypeName;

    /**
     * 渠道
     */
    public String channel;

    /**
     * 渠道名
     */
    @SerializedName("channel_name")
    public String channelName;

    /**
     * 详情链接
     */
    public String url;

    /**
     * 是否有订单详情
     */
    @SerializedName("has_order_detail")
    public boolean hasOrderDetail;

    /**
     * The in/out type codes are strings, so compare them with equals against inOutType, not with
     * ==.
     */
    public static final String IN_OUT_TYPE_IN = "1";
    public static final String IN_OUT_TYPE_OUT = "2";

    @Override
    public int describeContents() {
        // Returns zero because the record holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.remark);
        dest.writeString(this.orderNo);
        dest.writeString(this.waterNumber);
        dest.writeString(this.inOutType);
        // Amounts are written as doubles, so they keep whatever binary rounding the parsed value
        // had.
        dest.writeDouble(this.money);
        dest.writeString(this.kdtId);
        dest.writeString(this.fromTo);
        dest.writeString(this.outerNo);
        dest.writeString(this.createdTime);
        dest.writeString(this.inOut);
        dest.writeDouble(this.balance);
        dest.writeString(this.itemId);
        dest.writeString(this.changeType);
        dest.writeString(this.changeTypeName);
        dest.writeString(this.channel);
        dest.writeString(this.channelName);
        dest.writeString(this.url);
        // Parcel has no boolean writer used here, so true is stored as 1 and false as 0. The
        // constructor turns any non-zero value back into true.
        dest.writeInt(this.hasOrderDetail ? 1 : 0);
    }

    public IncomeItemEntity() {
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them. For example, the first
     * double read is money and the second is balance.
     */
    protected IncomeItemEntity(Parcel in) {
        this.remark = in.readString();
        this.orderNo = in.readString();
        this.waterNumber = in.readString();
        this.inOutType = in.readString();
        this.money = in.readDouble();
        this.kdtId = in.readString();
        this.fromTo = in.readString();
        this.outerNo = in.readString();
        this.createdTime = in.readString();
        this.inOut = in.readString();
        this.balance = in.readDouble();
        this.itemId = in.readString();
        this.changeType = in.readString();
        this.changeTypeName = in.readString();
        this.channel = in.readString();
        this.channelName = in.readString();
        this.url = in.readString();
        this.hasOrderDetail = in.readInt() != 0;
    }

    public static final Creator<IncomeItemEntity> CREATOR = new Creator<IncomeItemEntity>() {
        @Override
        public IncomeItemEntity createFromParcel(Parcel source) {
            return new IncomeItemEntity(source);
        }

        @Override
        public IncomeItemEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new IncomeItemEntity[size];
        }
    };
}
