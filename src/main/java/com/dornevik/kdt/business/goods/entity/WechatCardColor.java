/*
 * Pairs a card color's display text with its value, both strings from JSON.
 */
package com.dornevik.kdt.business.goods.entity;

import com.google.gson.annotations.SerializedName;

public class WechatCardColor {

    @SerializedName("text")
    public String text;
    @SerializedName("value")
    public String value;
}
