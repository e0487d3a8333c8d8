/*
 * Request-side SKU values with snake_case field names and no annotations: a float price, a long
 * quantity and an int weight.
 */
package com.dornevik.kdt.business.goods.entity;

public class RequestSkuModel {
    public float sku_price;
    public long sku_quantity;
    public int sku_weight;
}
