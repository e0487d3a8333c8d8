/*
 * Lookup criteria for a query: order number, merchant id, terminal id, merchant name and trade
 * date, with Lombok-generated accessors.
 */
package com.youzan.pay.channel_sdk.bean;

import lombok.Data;

@Data
public class QueryRequest {
    private String orderNum ;
    private String mchId ;
    private String termId ;
    private String mchName ;
    private String tradeDate ;

    /**
     * These hand-written setters take the place of Lombok's setters for the same three fields.
     */
    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }


}
