/*
 * Holds one promotion verification log record read from JSON, with every field, dates and amounts
 * included, kept as a string. The no-argument constructor serves JSON parsing, while writeToParcel
 * and the Parcel constructor move all fourteen fields in one fixed order so the record can pass
 * between components.
 */
package com.dornevik.kdt.business.verification.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UmpPromotionVerifylogEntity implements Parcelable {

    /**
     * 记录id
     */
    @SerializedName("id")
    public String id;

    /**
     * 分组id
     */
    @SerializedName("group_id")
    public String groupId;

    /**
     * 名称
     */
    @SerializedName("title")
    public String title;

    /**
     * 面值
     */
    @SerializedName("value")
    public String value;

    /**
     * 使用条件
     */
    @SerializedName("condition")
    public String condition;

    /**
     * 描述信息
     */
    @SerializedName("description")
    public String description;

    /**
     * 核销类型
     */
    @SerializedName("verify_type")
    public String verifyType;

    /**
     * 优惠类型
     */
    @SerializedName("preferential_type")
    public String preferentialType;

    /**
     * 折扣力度
     */
    @SerializedName("discount")
    public String discount;

    /**
     * 核销码
     */
    @SerializedName("verify_code")
    public String verifyCode;

    /**
     * 订单号
     */
    @SerializedName("trade_no")
    public String tradeNo;

    /**
     * 状态
     */
    @SerializedName("state")
    public String state;

    /**
     * 核销人昵称
     */
    @SerializedName("admin_nickname")
    public String adminNickName;

    /**
     * 创建时间
     */
    @SerializedName("created_at")
    public String createdAt;

    /**
     * Gson can use this no-argument constructor when creating instances before filling fields.
     */
    public UmpPromotionVerifylogEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All fourteen strings are written in declaration order; nulls are allowed by writeString.
        dest.writeString(this.id);
        dest.writeString(this.groupId);
        dest.writeString(this.title);
        dest.writeString(this.value);
        dest.writeString(this.condition);
        dest.writeString(this.description);
        dest.writeString(this.verifyType);
        dest.writeString(this.preferentialType);
        dest.writeString(this.discount);
        dest.writeString(this.verifyCode);
        dest.writeString(this.tradeNo);
        dest.writeString(this.state);
        dest.writeString(this.adminNickName);
        dest.writeString(this.createdAt);
    }

    /**
     * Reads follow writeToParcel exactly; inserting a field in one place only would shift every
     * later value.
     */
    protected UmpPromotionVerifylogEntity(Parcel in) {
        this.id = in.readString();
        this.groupId = in.readString();
        this.title = in.readString();
        this.value = in.readString();
        this.condition = in.readString();
        this.description = in.readString();
        this.verifyType = in.readString();
        this.preferentialType = in.readString();
        this.discount = in.readString();
        this.verifyCode = in.readString();
        this.tradeNo = in.readString();
        this.state = in.readString();
        this.adminNickName = in.readString();
        this.createdAt = in.readString();
    }

    /**
     * Android calls this creator to restore single records and arrays from a Parcel.
     */
    public static final Creator<UmpPromotionVerifylogEntity> CREATOR = new Creator<UmpPromotionVerifylogEntity>() {
        @Override
        public UmpPromotionVerifylogEntity createFromParcel(Parcel source) {
            return new UmpPromotionVerifylogEntity(source);
        }

        @Override
        public UmpPromotionVerifylogEntity[] newArray(int size) {
            return new UmpPromotionVerifylogEntity[size];
        }
    };
}
