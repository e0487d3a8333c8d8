/*
 * Holds a coupon verification history response: the total count as a string, plus date counts and
 * logs kept as raw Gson JSON objects for callers to read.
 */
package com.dornevik.kdt.business.verification.entity;

import android.support.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class CouponHistoryListEntity {

    @SerializedName("total_results") public String totalResults;
    @SerializedName("date_count") public JsonObject dateCount;
    @SerializedName("verifylogs")  public JsonObject verifyLogs;


}
