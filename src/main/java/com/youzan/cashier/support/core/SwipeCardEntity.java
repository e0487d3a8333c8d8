/*
 * Holds the data of one card-swipe payment: the amount in two forms, order and reference numbers,
 * totals and discount, the error code and message, and payment and transaction identifiers. Each
 * getter and setter reads or writes one field directly, with no checks or conversion. @Keep stops
 * code shrinking from removing or renaming the class and its members.
 */
package com.youzan.cashier.support.core;

import android.support.annotation.Keep;

@Keep
public class SwipeCardEntity {

    /**
     * Held as a long, while the money strings beside it are free text that is never parsed or
     * checked against this value.
     */
    private long amount;
    private String amountYuan;
    private String refrenceNo;
    private String orderNum;
    private String number;
    private String totalMoney;
    private String discountWay;
    private String discountMoney;

    /**
     * Capitalised field names, while the accessors are getErrorCode/setErrorCode.
     */
    private int ErrorCode;
    private String ErrorMsg;

    private int paymentType;
    private long transId;
    private int transType;

    /**
     * 打印小票时用到
     */
    private Boolean isAutoPrintReceipt = true;

    public long getAmount() {
        return amount;
    }

    public String getAmountYuan() {
        return amountYuan;
    }

    /**
     * Returns the boxed value; unboxing it into a boolean throws NullPointerException if null was
     * set.
     */
    public Boolean getAutoPrintReceipt() {
        return isAutoPrintReceipt;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public String getDiscountWay() {
        return discountWay;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    public String getNumber() {
        return number;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getRefrenceNo() {
        return refrenceNo;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public long getTransId() {
        return transId;
    }

    public int getTransType() {
        return transType;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setAmountYuan(String amountYuan) {
        this.amountYuan = amountYuan;
    }

    public void setAutoPrintReceipt(Boolean autoPrintReceipt) {
        isAutoPrintReceipt = autoPrintReceipt;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public void setDiscountWay(String discountWay) {
        this.discountWay = discountWay;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setRefrenceNo(String refrenceNo) {
        this.refrenceNo = refrenceNo;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setTransId(long transId) {
        this.transId = transId;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    /**
     * The int amount is widened to long. Reference number, error, payment and transaction fields
     * keep their defaults (0 or null), and auto print stays true.
     */
    public SwipeCardEntity(int amount, String orderNum, String amountYuan, String number, String totalMoney, String discountWay, String discountMoney) {
        this.amount = amount;
        this.orderNum = orderNum;
        this.amountYuan = amountYuan;
        this.number = number;
        this.totalMoney = totalMoney;
        this.discountWay = discountWay;
        this.discountMoney = discountMoney;
    }

    /**
     * Leaves every field at its default, with auto print true.
     */
    public SwipeCardEntity() {
    }
}
