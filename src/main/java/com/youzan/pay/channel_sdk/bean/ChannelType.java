/*
 * Enumerates two payment channels, each with a numeric id, a short name, a description and a code.
 * Only the description and the code have getters.
 */
package com.youzan.pay.channel_sdk.bean;

public enum ChannelType {
    TL(33, "tonglian", "通联支付渠道","90030002"),
    YM(32, "yiming", "一鸣支付渠道","90030001") ;

    ChannelType(int id, String name, String desc,String code) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.code = code;
    }

    private int id ;
    private String name ;
    private String desc ;

    public String getDesc() {
        return desc;
    }

    public String getCode() {
        return code;
    }

    private String code ;
}
