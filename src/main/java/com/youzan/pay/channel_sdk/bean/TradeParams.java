/*
 * Mutable JavaBean holding the parameters of one trade: merchant and terminal ids, order numbers,
 * amount, card data, date and time, flags, channel and card type. Each of its seventeen fields has
 * a plain getter and setter that stores or returns the value with no checks or conversion. Unlike
 * the Lombok beans beside it, all of its accessors are written by hand, and the class is not
 * Serializable.
 */
package com.youzan.pay.channel_sdk.bean;

import java.util.Date;

/**
 * 交易参数
 */
public class TradeParams {
    private String merId ;
    private String termId ;
    private String orderNo;
    /**
     * The trade date is kept as a string, separate from tradeTime, and no format is enforced.
     */
    private String tradeDate ;
    private String authCode;
    private String mchName ;
    private String description;

    /**
     * These order references are kept apart from orderNo, and each stays null until its setter
     * runs.
     */
    private String refundOrderNo ;
    private String prePayNo ;
    private String channelOrderNo ;
    /**
     * The amount is kept as text, so no numeric parsing or range check happens here.
     */
    private String money ;
    private String cardNum ;
    /**
     * Stored by reference: setTradeTime and getTradeTime share the caller's Date instance, so
     * later changes to it show through.
     */
    private Date tradeTime ;

    /**
     * Both flags default to false when they are not set.
     */
    private boolean refund ;
    private boolean print ;


    /**
     * Null until setChannelType is called.
     */
    private ChannelType channelType ;

    private GetCardType cardType;

    public String getMerId() {
        return merId;
    }

    public String getPrePayNo() {
        return prePayNo;
    }

    public void setRefundOrderNo(String refundOrderNo) {
        this.refundOrderNo = refundOrderNo;
    }

    public void setChannelOrderNo(String channelOrderNo) {
        this.channelOrderNo = channelOrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTermId() {
        return termId;
    }



    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }
    public String getRefundOrderNo() {
        return refundOrderNo;
    }
    public void setMchName(String mchName) {
        this.mchName = mchName;
    }
    public void setMoney(String money) {
        this.money = money;
    }
    public String getTradeDate() {
        return tradeDate;
    }


    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
    public String getMchName() {
        return mchName;
    }
    public String getAuthCode() {
        return authCode;
    }

    public String getDescription() {
        return description;
    }

    public GetCardType getCardType() {
        return cardType;
    }

    public boolean isPrint() {
        return print;
    }

    public boolean isRefund() {
        return refund;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public void setPrePayNo(String prePayNo) {
        this.prePayNo = prePayNo;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public Date getTradeTime() {
        return tradeTime;
    }

    public String getChannelOrderNo() {
        return channelOrderNo;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getMoney() {
        return money;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setTradeTime(Date tradeTime) {
        this.tradeTime = tradeTime;
    }

    public void setCardType(GetCardType cardType) {
        this.cardType = cardType;
    }

    /**
     * Accepts null, which clears the channel.
     */
    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }


}
