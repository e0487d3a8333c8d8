/*
 * Models one membership-card purchase record that Gson fills from JSON keys and that can be passed
 * between Android components as a Parcelable. Private fields are reached through plain getters and
 * setters, except memberCardType, which is public and has neither. writeToParcel and the Parcel
 * constructor walk the same seventeen fields in the same order, so the two must be edited
 * together. A field added to one but not the other shifts every later read onto the wrong value.
 */
package com.dornevik.kdt.business.cards.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 会员卡购买记录
 */
@Keep
public class MemberCardBuyLogItem implements Parcelable {

    @SerializedName("take_id")
    private String takeId;

    @SerializedName("fans_id")
    private String fansId;

    @SerializedName("buyer_id")
    private String buyerId;

    @SerializedName("fans_type")
    private int fansType;

    @SerializedName("membercard_id")
    private String memberCardId;

    @SerializedName("card_no")
    private String cardNo;

    @SerializedName("fans_nickname")
    private String fansNickName;

    @SerializedName("name")
    private String name;

    @SerializedName("price")
    private String price;

    @SerializedName("take_at")
    private String takeAt;

    @SerializedName("expire_at")
    private String expireAt;

    @SerializedName("order_no")
    private String orderNo;

    @SerializedName("status")
    private String status;

    @SerializedName("is_refund")
    private int isRefund;

    @SerializedName("can_refund")
    private int canRefund;

    /**
     * Public with no accessors, so callers read and write it directly; it is still carried through
     * the parcel as the last value written and read.
     */
    @SerializedName("membercard_type")
    public int memberCardType;

    @SerializedName("membercard_style")
    private MemberCardStyle memberCardStyle;

    public String getBuyerId() {
        return buyerId;
    }

    /**
     * Returns the raw int from can_refund; this class gives no meaning to particular values, so
     * callers interpret it.
     */
    public int getCanRefund() {
        return canRefund;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public String getFansId() {
        return fansId;
    }

    public String getFansNickName() {
        return fansNickName;
    }

    public int getFansType() {
        return fansType;
    }

    public int getIsRefund() {
        return isRefund;
    }

    public String getMemberCardId() {
        return memberCardId;
    }

    public MemberCardStyle getMemberCardStyle() {
        return memberCardStyle;
    }

    public String getName() {
        return name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getTakeAt() {
        return takeAt;
    }

    public String getTakeId() {
        return takeId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public void setCanRefund(int canRefund) {
        this.canRefund = canRefund;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public void setFansId(String fansId) {
        this.fansId = fansId;
    }

    public void setFansNickName(String fansNickName) {
        this.fansNickName = fansNickName;
    }

    public void setFansType(int fansType) {
        this.fansType = fansType;
    }

    public void setIsRefund(int isRefund) {
        this.isRefund = isRefund;
    }

    public void setMemberCardId(String memberCardId) {
        this.memberCardId = memberCardId;
    }

    public void setMemberCardStyle(MemberCardStyle memberCardStyle) {
        this.memberCardStyle = memberCardStyle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTakeAt(String takeAt) {
        this.takeAt = takeAt;
    }

    public void setTakeId(String takeId) {
        this.takeId = takeId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because only strings and
        // ints are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.takeId);
        dest.writeString(this.fansId);
        dest.writeString(this.buyerId);
        dest.writeInt(this.fansType);
        dest.writeString(this.memberCardId);
        dest.writeString(this.cardNo);
        dest.writeString(this.fansNickName);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeString(this.takeAt);
        dest.writeString(this.expireAt);
        dest.writeString(this.orderNo);
        dest.writeString(this.status);
        dest.writeInt(this.isRefund);
        dest.writeInt(this.canRefund);
        // The style is flattened to a JSON string with a fresh Gson instance instead of being
        // written as a Parcelable, so it goes through the same Gson mapping as the network
        // payload. A null style becomes the string "null", which fromJson turns back into null on
        // the read side.
        dest.writeString(new Gson().toJson(this.memberCardStyle));
        dest.writeInt(this.memberCardType);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. A Parcel has no field names, so
     * position alone decides which value lands in which field.
     */
    protected MemberCardBuyLogItem(Parcel in) {
        this.takeId = in.readString();
        this.fansId = in.readString();
        this.buyerId = in.readString();
        this.fansType = in.readInt();
        this.memberCardId = in.readString();
        this.cardNo = in.readString();
        this.fansNickName = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.takeAt = in.readString();
        this.expireAt = in.readString();
        this.orderNo = in.readString();
        this.status = in.readString();
        this.isRefund = in.readInt();
        this.canRefund = in.readInt();
        // Rebuilds the style from the JSON string written in writeToParcel, using a new Gson each
        // time, so the result is a fresh object rather than the instance that was written.
        this.memberCardStyle = new Gson().fromJson(in.readString(), MemberCardStyle.class);
        this.memberCardType = in.readInt();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a parcel, for example
     * when the item is read back from an Intent extra; newArray only allocates an empty typed
     * array.
     */
    public static final Creator<MemberCardBuyLogItem> CREATOR = new Creator<MemberCardBuyLogItem>() {
        @Override
        public MemberCardBuyLogItem createFromParcel(Parcel source) {
            return new MemberCardBuyLogItem(source);
        }

        @Override
        public MemberCardBuyLogItem[] newArray(int size) {
            return new MemberCardBuyLogItem[size];
        }
    };
}
