/*
 * Same isAll plus id list shape as OrderDetailConfigEntity, without its isInWhiteList check.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListConfigEntity {

    @SerializedName("isAll")
    public boolean isAll;
    @SerializedName("list")
    public List<String> kdtIds;
}
