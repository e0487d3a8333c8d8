package com.youzan.pay.channel_sdk.bean;

import java.util.LinkedHashMap;

/**
 * The payment notice sent to the server as JSON: one member per signed parameter (retCode,
 * orderNum, money, sign, ...), in the order they were set.
 */
public class NoticeInfo extends LinkedHashMap<String, String> {

    public void setValue(String name, String value) {
        put(name, value);
    }
}
