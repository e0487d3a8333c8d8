/*
 * Builds the JSON replies that modules pass to JS callbacks. Every factory goes through
 * buildResult, then serializes the PlainResult with fastjson and parses the text back. Callers
 * therefore get a plain JSONObject holding the bean's properties, not the result object itself.
 */
package com.youzan.mobile.weexmodule.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PlainResults {
    public PlainResults() {
    }

    public static <T> JSONObject successWithData(T data) {
        return successWithDataAndMessage(data, (String)null);
    }

    public static JSONObject successEmpty() {
        return successWithDataAndMessage(null, (String)null);
    }

    public static JSONObject errorEmpty() {
        return errorWithDataAndMessage(null, (String)null);
    }

    public static <T> JSONObject successWithDataAndMessage(T data, String message) {
        return JSON.parseObject(JSON.toJSONString(buildResult(true, data, message)));
    }

    public static JSONObject errorWithMessage(String message) {
        return errorWithDataAndMessage(null, message);
    }

    public static <T> JSONObject errorWithDataAndMessage(T data, String message) {
        return JSON.parseObject(JSON.toJSONString(buildResult(false, data, message)));
    }

    public static <T> PlainResult<T> buildResult(boolean success, T data, String message) {
        PlainResult result = new PlainResult();
        result.setSuccess(success);
        result.setData(data);
        // A null message becomes "", so the message property of every reply is a string.
        result.setMessage(message == null?"":message);
        return result;
    }
}
