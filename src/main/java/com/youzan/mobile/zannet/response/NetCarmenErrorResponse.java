package com.youzan.mobile.zannet.response;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

/**
 * The error block of a Carmen reply ("error_response"). code and sub_code are 0 when absent.
 */
@Keep
public class NetCarmenErrorResponse {
    public String msg;
    public String sub_msg;
    public String sub_data;
    public int code;
    public int sub_code;

    @SerializedName(value = "errorData", alternate = {"error_data"})
    public JsonElement errorData;

    /**
     * The error data parsed into the given type, or null when none was sent.
     */
    public <T> T getErrorData(Type type) {
        return errorData == null ? null : new Gson().<T>fromJson(errorData, type);
    }
}
