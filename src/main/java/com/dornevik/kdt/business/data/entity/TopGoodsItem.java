/*
 * Plain holder for a top-goods row: product id, paid goods count, paid amount and a rate, all
 * long, with getters and setters and no checks. As whole numbers, rate and amount cannot carry
 * fractions, unlike the float fields in Top5GoodModel.
 */
package com.dornevik.kdt.business.data.entity;

/***
 * 销售统计Top5模型
 */
public class TopGoodsItem {

    //商品id
    private long goodsId;

    //付款商品件数
    private long payGoodsCount;

    //付款商品金额
    private long payGoodsAmount;

    //金额比例
    private long rate;

    public long getGoodsId() {
        return goodsId;
    }

    public long getPayGoodsAmount() {
        return payGoodsAmount;
    }

    public long getPayGoodsCount() {
        return payGoodsCount;
    }

    public long getRate() {
        return rate;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setPayGoodsAmount(long payGoodsAmount) {
        this.payGoodsAmount = payGoodsAmount;
    }

    public void setPayGoodsCount(long payGoodsCount) {
        this.payGoodsCount = payGoodsCount;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }
}
