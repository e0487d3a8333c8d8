/*
 * Carries an order number, terminal id, merchant id and channel for a check-in call. Lombok's
 * @Data adds the remaining accessors.
 */
package com.youzan.pay.channel_sdk.bean;

import lombok.Data;

@Data
public class CheckInRequest {
    private String orderNo;
    private String termId;
    private String mchId;
    ChannelType channelType ;

    public  CheckInRequest(){}

    /**
     * Leaves channelType null until setChannelType is called.
     */
    public CheckInRequest(String orderNo, String termId, String mchId) {
        this.termId = termId;
        this.mchId = mchId;
        this.orderNo = orderNo;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }
}
