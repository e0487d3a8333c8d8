/*
 * Reads string values from JSON and returns a caller-supplied default instead of throwing.
 * getStringFromJson parses the text and delegates to optString. The public DEBUG flag decides
 * whether swallowed JSONExceptions are printed.
 */
package com.youzan.pay.channel_sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * debug开关
     */
    public static boolean DEBUG = true;

    private JSONUtils() {
        // Throwing here blocks instantiation, including through reflection.
        throw new AssertionError();
    }

    /**
     * 从json中获得字符串值,使用参数默认值
     * @param json       json对象
     * @param key        要获得值的key
     * @param defaultStr 默认值
     * @return 默认值或value
     */
    public static String optString(JSONObject json, String key, String defaultStr) {
        if (null == json || StringUtil.isEmpty(key)) {
            return defaultStr;
        }
        try {
            // getString throws JSONException when the key is missing, and that case returns the
            // default.
            return json.getString(key);
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            return defaultStr;
        }
    }

    /**
     * 从json字符串中获得字符串值
     *
     * @param jsonStr    json字符串
     * @param key        要获得值的key
     * @param defaultStr 默认值
     * @return 默认值或value
     */
    public static String getStringFromJson(String jsonStr, String key, String defaultStr) {
        if (StringUtil.isEmpty(jsonStr)) {
            return defaultStr;
        }
        try {
            // Malformed text makes the constructor throw, which also returns the default.
            JSONObject json = new JSONObject(jsonStr);
            return optString(json, key, defaultStr);
        } catch (JSONException e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            return defaultStr;
        }
    }

}
