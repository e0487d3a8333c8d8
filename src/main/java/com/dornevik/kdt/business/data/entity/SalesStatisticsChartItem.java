/*
 * Plain mutable holder for one point of sales chart data: twelve long figures for a day, covering
 * payments, orders, traffic and goods visits, each with a matching getter and setter. It has no
 * Gson annotations and no logic. Every field starts at 0 and keeps whatever value is set, with no
 * range or sign check. The money figure payAmount is a whole long, so it cannot hold a fractional
 * amount.
 */
package com.dornevik.kdt.business.data.entity;

/***
 * 销售数据模型
 */
public class SalesStatisticsChartItem {

    //当前日期
    private long currentDay;

    //付款客户数
    private long payCustomer;

    //付款金额
    private long payAmount;

    //付款笔数
    private long payCount;

    //商品pv
    private long goodsPv;

    //流量pv(商铺pv)
    private long pv;

    //商品uv
    private long goodsUv;

    //流量uv(商铺uv)
    private long uv;

    //付款件数
    private long payGoodsCount;

    //下单笔数
    private long orderCount;

    //下单客户数
    private long amountPreCount;

    //访问商品种数
    private long visitedGoodsCount;

    public long getAmountPreCount() {
        return amountPreCount;
    }

    /**
     * currentDay is a long like the counters; nothing in this class fixes its unit or format.
     */
    public long getCurrentDay() {
        return currentDay;
    }

    public long getGoodsPv() {
        return goodsPv;
    }

    public long getGoodsUv() {
        return goodsUv;
    }

    public long getOrderCount() {
        return orderCount;
    }

    public long getPayAmount() {
        return payAmount;
    }

    public long getPayCount() {
        return payCount;
    }

    public long getPayCustomer() {
        return payCustomer;
    }

    public long getPayGoodsCount() {
        return payGoodsCount;
    }

    public long getPv() {
        return pv;
    }

    public long getUv() {
        return uv;
    }

    public long getVisitedGoodsCount() {
        return visitedGoodsCount;
    }

    /**
     * Setters store the value exactly as given, so a field left at 0 cannot be told apart from a
     * real zero.
     */
    public void setAmountPreCount(long amountPreCount) {
        this.amountPreCount = amountPreCount;
    }

    public void setCurrentDay(long currentDay) {
        this.currentDay = currentDay;
    }

    public void setGoodsPv(long goodsPv) {
        this.goodsPv = goodsPv;
    }

    public void setGoodsUv(long goodsUv) {
        this.goodsUv = goodsUv;
    }

    public void setOrderCount(long orderCount) {
        this.orderCount = orderCount;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayCount(long payCount) {
        this.payCount = payCount;
    }

    public void setPayCustomer(long payCustomer) {
        this.payCustomer = payCustomer;
    }

    public void setPayGoodsCount(long payGoodsCount) {
        this.payGoodsCount = payGoodsCount;
    }

    public void setPv(long pv) {
        this.pv = pv;
    }

    public void setUv(long uv) {
        this.uv = uv;
    }

    public void setVisitedGoodsCount(long visitedGoodsCount) {
        this.visitedGoodsCount = visitedGoodsCount;
    }
}
