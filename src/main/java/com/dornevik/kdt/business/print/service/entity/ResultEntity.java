/*
 * Carries the boolean result flag returned by the printer create and delete calls.
 */
package com.dornevik.kdt.business.print.service.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ResultEntity {

    @SerializedName("result")
    public boolean isSuccess;
}
