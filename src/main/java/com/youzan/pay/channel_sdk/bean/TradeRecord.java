/*
 * Holds the sales-slip fields of one card sale as write-only strings, filled through setters and
 * carried whole inside a PayResult by Java serialization. Nothing is parsed or checked: each value
 * is kept as text in whatever format its setter was given, and an unset field stays null.
 */
package com.youzan.pay.channel_sdk.bean;

import java.io.Serializable;

/**
 * The record of one card sale as the terminal keeps it for the sales slip: batch, voucher and
 * reference numbers, the masked card and its issuer, amount and time, the chip data (AID, TVR,
 * TSI, ATC, application label, TC), the terminal, merchant and device.
 */
public class TradeRecord implements Serializable {

    /**
     * Fixed so that a record serialized by one build still reads in another as long as fields are
     * only added or removed; Java then leaves missing fields null and skips unknown ones. If the
     * value is changed, older streams fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String batchNo;
    private String cardNo;
    private String expireDate;
    private String deviceSn;
    /**
     * Kept as text rather than a number, so a value such as "12.34" stays exactly as it was
     * written.
     */
    private String amount;
    private String issuerName;
    private String transCode;
    private String transName;
    private String voucherNo;
    private String transTime;
    private String authCode;
    private String referNo;
    private String remark;
    /**
     * Like every field here, the chip fields start null, so a reader of the slip has to allow for
     * any of them being unset.
     */
    private String aid;
    private String tvr;
    private String tsi;
    private String atc;
    private String appLabel;
    private String tc;
    private String termId;
    private String mchId;

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setReferNo(String referNo) {
        this.referNo = referNo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public void setTsi(String tsi) {
        this.tsi = tsi;
    }

    public void setAtc(String atc) {
        this.atc = atc;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }
}
