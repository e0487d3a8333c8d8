/*
 * Gson model for one ranked product: id, name, link, picture, unique visitors, paid amount and
 * paid count, and a rate. Each field maps to a JSON key through @SerializedName and has a plain
 * getter and setter, with no checks and no derived values.
 */
package com.dornevik.kdt.business.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Top5商品信息
 */
public class Top5GoodModel {

    /**
     * 商品ID
     */
    @SerializedName("goodsId")
    private int goodsId;

    /**
     * 商品名
     */
    @SerializedName("goodsName")
    private String goodsName;

    /**
     * 商品链接
     */
    @SerializedName("url")
    private String goodsUrl;

    /**
     * 商品uv
     */
    @SerializedName("goodsUv")
    private int goodsUv;

    /**
     * 付款商品金额
     */
    @SerializedName("payGoodsAmount")
    private float payGoodsAmount;

    /**
     * 付款商品件数
     */
    @SerializedName("payGoodsCount")
    private int payGoodsCount;

    /**
     * 商品小图
     */
    @SerializedName("picture")
    private String picture;

    /**
     * 金额差额
     */
    @SerializedName("rate")
    private float rate;

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Backed by the JSON key "url", not "goodsUrl", so the annotation, not the field name, fixes
     * the mapping.
     */
    public String getGoodsUrl() {
        return goodsUrl;
    }

    /**
     * goodsUv and payGoodsCount are int here, unlike the long fields in TopGoodsItem.
     */
    public int getGoodsUv() {
        return goodsUv;
    }

    /**
     * Amount and rate are float, so large sums lose their low digits and money values are not
     * exact.
     */
    public float getPayGoodsAmount() {
        return payGoodsAmount;
    }

    public int getPayGoodsCount() {
        return payGoodsCount;
    }

    public String getPicture() {
        return picture;
    }

    public float getRate() {
        return rate;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public void setGoodsUv(int goodsUv) {
        this.goodsUv = goodsUv;
    }

    public void setPayGoodsAmount(float payGoodsAmount) {
        this.payGoodsAmount = payGoodsAmount;
    }

    public void setPayGoodsCount(int payGoodsCount) {
        this.payGoodsCount = payGoodsCount;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
