package com.dornevik.kdt.business.verification.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

@Keep
public class CouponHistoryListEntity {

    /**
     * The count arrives as a string.
     */
    @SerializedName("total_results") public String totalResults;
    @SerializedName("date_count") public JSONObject dateCount;
    @SerializedName("verifylogs")  public JSONObject verifyLogs;


}
