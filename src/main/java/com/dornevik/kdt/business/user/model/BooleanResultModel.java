/*
 * Holds one boolean that Gson reads from a response's "data" field.
 */
package com.dornevik.kdt.business.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * 响应结果为boolean类型
 *
 */

public class BooleanResultModel {
    @SerializedName("data")
    public boolean result;
}
