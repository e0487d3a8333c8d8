/*
 * A Gson-bound record of four private fields filled from the JSON keys k, k_id, v and v_id, two
 * strings each paired with a long id. The getters and setters only read and write those fields,
 * with no checks or conversion.
 */
package com.youzan.mobile.biz.retail.http.dto;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class SkuValuesDTO {

    @SerializedName("k")
    private String k;
    @SerializedName("k_id")
    private long kId;
    @SerializedName("v")
    private String v;
    @SerializedName("v_id")
    private long vId;


    public String getK() {
        return k;
    }

    public String getV() {
        return v;
    }

    public long getkId() {
        return kId;
    }

    public long getvId() {
        return vId;
    }

    public void setK(String k) {
        this.k = k;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setkId(long kId) {
        this.kId = kId;
    }

    public void setvId(long vId) {
        this.vId = vId;
    }
}
