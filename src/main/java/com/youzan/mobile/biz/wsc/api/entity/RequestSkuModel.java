/*
 * Carries a SKU's price, quantity and weight as plain public fields.
 */
package com.youzan.mobile.biz.wsc.api.entity;

public class RequestSkuModel {
    public float sku_price;
    public long sku_quantity;
    public int sku_weight;
}
