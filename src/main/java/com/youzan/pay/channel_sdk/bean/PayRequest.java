package com.youzan.pay.channel_sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A bank-card payment asked of the terminal (extra "request" of the swipe-card screen): the
 * order, its amount in fen, the merchant and terminal numbers, and what the screen shows
 * (total, discount kind and amount, in yuan).
 */
public class PayRequest implements Parcelable {
    private String orderNo;
    /** The amount to charge, in fen. */
    private Long amount;
    private String mchId;
    private String termId;
    private String number;
    private String totalMoney;
    private String discountStyle;
    private String discountMoney;

    public PayRequest() {
    }

    protected PayRequest(Parcel in) {
        orderNo = in.readString();
        amount = in.readByte() != 0 ? in.readLong() : null;
        mchId = in.readString();
        termId = in.readString();
        number = in.readString();
        totalMoney = in.readString();
        discountStyle = in.readString();
        discountMoney = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        if (amount != null) {
            dest.writeByte((byte) 1);
            dest.writeLong(amount);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeString(mchId);
        dest.writeString(termId);
        dest.writeString(number);
        dest.writeString(totalMoney);
        dest.writeString(discountStyle);
        dest.writeString(discountMoney);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PayRequest> CREATOR = new Creator<PayRequest>() {
        @Override
        public PayRequest createFromParcel(Parcel in) {
            return new PayRequest(in);
        }

        @Override
        public PayRequest[] newArray(int size) {
            return new PayRequest[size];
        }
    };

    public String getOrderNo() {
        return orderNo;
    }

    /** The same order number, under the name the screen uses. */
    public String getOrderNum() {
        return orderNo;
    }

    public Long getAmount() {
        return amount;
    }

    /** The same amount (fen), under the name the card listeners use. */
    public Long getMoney() {
        return amount;
    }

    /** The amount in yuan with two decimals: 1234 fen -> "12.34". */
    public String getAmountYuan() {
        return BigDecimal.valueOf(amount == null ? 0L : amount).movePointLeft(2).setScale(2).toPlainString();
    }

    public String getMchId() {
        return mchId;
    }

    public void setMerchantNo(String merchantNo) {
        this.mchId = merchantNo;
    }

    public String getTermId() {
        return termId;
    }

    public void setTerminalNo(String terminalNo) {
        this.termId = terminalNo;
    }

    public String getNumber() {
        return number;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getDiscountStyle() {
        return discountStyle;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }
}
