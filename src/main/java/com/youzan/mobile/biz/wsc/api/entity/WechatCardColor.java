/*
 * Pairs a card colour's display text with its value string, both parsed by Gson.
 */
package com.youzan.mobile.biz.wsc.api.entity;

import com.google.gson.annotations.SerializedName;

public class WechatCardColor {
    @SerializedName("text")
    public String text;
    @SerializedName("value")
    public String value;
}
