/*
 * Holds one dated pair of page-view and visitor totals. date binds to the key date through its
 * field name, while the two totals use the snake_case keys in their annotations.
 */
package com.dornevik.kdt.business.data.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FlowPoint {
    private long date;

    @SerializedName("total_pv")
    private long totalPv;

    @SerializedName("total_uv")
    private long totalUv;

    public long getDate() {
        return date;
    }

    public long getTotalPv() {
        return totalPv;
    }

    public long getTotalUv() {
        return totalUv;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setTotalPv(long totalPv) {
        this.totalPv = totalPv;
    }

    public void setTotalUv(long totalUv) {
        this.totalUv = totalUv;
    }
}
