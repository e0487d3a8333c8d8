/*
 * Serializable holder for one transaction's fields, stored as strings, plus a last-query flag and
 * chip-card data. Lombok's @Data generates the accessors, equals, hashCode and toString.
 */
package com.youzan.pay.channel_sdk.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class PrintInfo implements Serializable {

    private String merName ;
    private String merId ;
    private String termId ;
    private String cardNum ;
    private String transType ;
    private String batchNo ;
    private String voucher ;
    private String tranTime ;
    private String reference ;
    private String expireDate ;
    private String money ;
    private String tellerNum ;
    private String authcode ;
    private String payOrderNum ;
    private String merOrderNum ;
    private String issuingBank ;
    private String quiringBank ;
    private String voidAmount ;
    private String totalAmount ;
    private String preMerOrderNum ;
    private String preVoucher ;
    private String voidPayOrderNum ;
    private String voidMerOrderNum ;

    /**
     * The accessor pair for isLastQuery is written by hand, and Lombok does not generate an
     * accessor that already exists.
     */
    public boolean isLastQuery() {
        return isLastQuery;
    }

    public void setLastQuery(boolean lastQuery) {
        isLastQuery = lastQuery;
    }

    /**
     * Defaults to false until setLastQuery is called.
     */
    private boolean isLastQuery ;


    //ic 卡
    private String arqcData ;
    private String aidData ;
    private String tvrData ;
    private String tsiData ;
    private String atcData;
    private String panSn ;
    /**
     * Stays null until its Lombok setter is called.
     */
    private GetCardType cardType;



}
