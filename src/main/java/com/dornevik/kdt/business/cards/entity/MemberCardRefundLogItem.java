/*
 * Models one membership-card refund record that Gson maps from JSON and that is Parcelable so it
 * can be handed between Android components. Private fields use plain getters and setters, while
 * memberCardType is public with no accessors. writeToParcel and the Parcel constructor must list
 * the sixteen fields in the same order and with matching types, because a parcel is read back
 * purely by position. Unlike MemberCardBuyLogItem, this class parcels the nested style as a
 * Parcelable object instead of as a JSON string.
 */
package com.dornevik.kdt.business.cards.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 会员卡退款记录
 */
public class MemberCardRefundLogItem implements Parcelable {

    @SerializedName("card_no")
    private String cardNo;

    @SerializedName("fans_id")
    private String fansId;

    @SerializedName("fans_type")
    private int fansType;

    @SerializedName("fans_nickname")
    private String fansNickName;

    @SerializedName("membercard_id")
    private String memberCardId;

    @SerializedName("price")
    private String price;

    @SerializedName("name")
    private String name;

    /**
     * Refund amount stays the string as sent; it is not parsed or compared with price here.
     */
    @SerializedName("refund_amt")
    private String refundAmt;

    @SerializedName("refund_at")
    private String refundAt;

    @SerializedName("take_at")
    private String takeAt;

    @SerializedName("order_no")
    private String orderNo;

    @SerializedName("admin_account")
    private String adminAccount;

    @SerializedName("admin_nickname")
    private String adminNickName;

    @SerializedName("membercard_style")
    private MemberCardStyle memberCardStyle;

    @SerializedName("buyer_id")
    private String buyerId;

    /**
     * Public, with no getter or setter; it is written and read last in the parcel.
     */
    @SerializedName("membercard_type")
    public int memberCardType;

    public String getAdminAccount() {
        return adminAccount;
    }

    public String getAdminNickName() {
        return adminNickName;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getCardNo() {
        return cardNo;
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

    public String getRefundAmt() {
        return refundAmt;
    }

    public String getRefundAt() {
        return refundAt;
    }

    public String getTakeAt() {
        return takeAt;
    }

    public void setAdminAccount(String adminAccount) {
        this.adminAccount = adminAccount;
    }

    public void setAdminNickName(String adminNickName) {
        this.adminNickName = adminNickName;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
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

    public void setRefundAmt(String refundAmt) {
        this.refundAmt = refundAmt;
    }

    public void setRefundAt(String refundAt) {
        this.refundAt = refundAt;
    }

    public void setTakeAt(String takeAt) {
        this.takeAt = takeAt;
    }

    @Override
    public int describeContents() {
        // Zero: none of the written values is a file descriptor.
        return 0;
    }

    /**
     * Field order here defines the parcel layout, and the constructor below mirrors it. For
     * example, fansType is the third value and is written with writeInt, so it must be read third
     * with readInt.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardNo);
        dest.writeString(this.fansId);
        dest.writeInt(this.fansType);
        dest.writeString(this.fansNickName);
        dest.writeString(this.memberCardId);
        dest.writeString(this.price);
        dest.writeString(this.name);
        dest.writeString(this.refundAmt);
        dest.writeString(this.refundAt);
        dest.writeString(this.takeAt);
        dest.writeString(this.orderNo);
        dest.writeString(this.adminAccount);
        dest.writeString(this.adminNickName);
        // writeParcelable records the class name before the style's own fields and writes a null
        // marker when the style is null, so a record without a style still round-trips.
        dest.writeParcelable(this.memberCardStyle, flags);
        dest.writeString(this.buyerId);
        dest.writeInt(this.memberCardType);
    }

    /**
     * Must read in writeToParcel's order. Moving buyerId before the style, for instance, would
     * make the style read consume buyerId's bytes.
     */
    protected MemberCardRefundLogItem(Parcel in) {
        this.cardNo = in.readString();
        this.fansId = in.readString();
        this.fansType = in.readInt();
        this.fansNickName = in.readString();
        this.memberCardId = in.readString();
        this.price = in.readString();
        this.name = in.readString();
        this.refundAmt = in.readString();
        this.refundAt = in.readString();
        this.takeAt = in.readString();
        this.orderNo = in.readString();
        this.adminAccount = in.readString();
        this.adminNickName = in.readString();
        // Passing MemberCardStyle's class loader lets the recorded class name be resolved on the
        // read side; a null marker yields a null style.
        this.memberCardStyle = in.readParcelable(MemberCardStyle.class.getClassLoader());
        this.buyerId = in.readString();
        this.memberCardType = in.readInt();
    }

    /**
     * Static CREATOR that Android finds by name to rebuild records from a parcel; newArray
     * allocates an empty typed array for parcelled arrays.
     */
    public static final Creator<MemberCardRefundLogItem> CREATOR = new Creator<MemberCardRefundLogItem>() {
        @Override
        public MemberCardRefundLogItem createFromParcel(Parcel source) {
            return new MemberCardRefundLogItem(source);
        }

        @Override
        public MemberCardRefundLogItem[] newArray(int size) {
            return new MemberCardRefundLogItem[size];
        }
    };
}
