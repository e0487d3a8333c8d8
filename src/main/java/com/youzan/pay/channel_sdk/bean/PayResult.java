/*
 * Carries a finished card payment back across an Intent as a Parcelable: writeToParcel flattens
 * the fields, and the Parcel constructor, reached through CREATOR, rebuilds them. Both halves must
 * handle the same fields in the same order and with the same types, because a Parcel keeps no
 * field names; one field out of step shifts every later read. Most fields are strings, amount is a
 * double, and the print and trade records travel through Java serialization.
 */
package com.youzan.pay.channel_sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;


/**
 * The outcome of a card payment, handed back to the caller of the swipe screen (extra "result"):
 * the response code and message, the order it paid, the voucher (trace) number, the amount in
 * yuan, the card number, how it was read and its issuer, when, the terminal, the chip's cash
 * balance, field 44 of the reply, and the sales-slip record.
 */
public class PayResult implements Parcelable {

    private String retCode;
    private String retMsg;
    private String orderNum;
    private String voucher;
    /**
     * Unlike the Long fen amount of PayRequest, this is a double; writeDouble and readDouble carry
     * it across bit for bit.
     */
    private double amount;
    private String cardNum;
    private String issuerInfo;
    private String cashBalance;
    private String dateAndTime;
    private String cardType;
    private String termId;
    private String additionalData;
    /**
     * There is no setter, so this is filled only when a PayResult is rebuilt from a parcel; one
     * made with the no-argument constructor keeps it null.
     */
    private PrintInfo printInfo;
    private TradeRecord tradeRecord;

    public PayResult() {
    }

    /**
     * A new field must be read here at the same position where writeToParcel writes it; for
     * example, a field written right after additionalData is read right after additionalData.
     */
    protected PayResult(Parcel in) {
        retCode = in.readString();
        retMsg = in.readString();
        orderNum = in.readString();
        voucher = in.readString();
        amount = in.readDouble();
        cardNum = in.readString();
        issuerInfo = in.readString();
        cashBalance = in.readString();
        dateAndTime = in.readString();
        cardType = in.readString();
        termId = in.readString();
        additionalData = in.readString();
        // The casts assume the writer put a PrintInfo and then a TradeRecord here; both classes
        // must stay compatible between the writing and the reading side.
        printInfo = (PrintInfo) in.readSerializable();
        tradeRecord = (TradeRecord) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(retCode);
        dest.writeString(retMsg);
        dest.writeString(orderNum);
        dest.writeString(voucher);
        dest.writeDouble(amount);
        dest.writeString(cardNum);
        dest.writeString(issuerInfo);
        dest.writeString(cashBalance);
        dest.writeString(dateAndTime);
        dest.writeString(cardType);
        dest.writeString(termId);
        dest.writeString(additionalData);
        // Both objects are Java-serialized into the parcel, so everything they reference must be
        // Serializable too.
        dest.writeSerializable(printInfo);
        dest.writeSerializable(tradeRecord);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling, so the name
     * must not change; newArray serves arrays of results.
     */
    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel in) {
            return new PayResult(in);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setIssuerInfo(String issuerInfo) {
        this.issuerInfo = issuerInfo;
    }

    public void setCashBalance(String cashBalance) {
        this.cashBalance = cashBalance;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    public void setTradeRecord(TradeRecord tradeRecord) {
        this.tradeRecord = tradeRecord;
    }
}
