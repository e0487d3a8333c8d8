/*
 * Result of a query: status code, voucher, time, result, type, card number, serial number and a
 * nested PrintInfo, each filled through its own setter. Only the serial number has a getter, so
 * the other fields reach callers only through toString.
 */
package com.youzan.pay.channel_sdk.bean;

import java.io.Serializable;

public class QueryResult implements Serializable {

    /**
     * Fixed so that serialized instances can still be read after compatible changes to the class.
     */
    private static final long serialVersionUID = 6393186122254024277L;

    private String queryCode ;
    private String voucher ;
    private String time ;
    private String result ;
    private String type ;
    private String cardNum ;
    private String serialNum ;
    /**
     * PrintInfo is also Serializable, so serializing this object writes the nested print data as
     * well.
     */
    private PrintInfo printInfo ;

    @Override
    public String toString() {
        // The nested printInfo is rendered by its Lombok toString, or as null when it is unset.
        return "QueryResult{" +
                "queryCode='" + queryCode + '\'' +
                ", voucher='" + voucher + '\'' +
                ", time='" + time + '\'' +
                ", result='" + result + '\'' +
                ", type='" + type + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", serialNum='" + serialNum + '\'' +
                ", printInfo=" + printInfo +
                '}';
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }

    public void setQueryCode(String queryCode) {
        this.queryCode = queryCode;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
