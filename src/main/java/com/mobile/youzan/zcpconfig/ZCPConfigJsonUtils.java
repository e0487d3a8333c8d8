/*
 * Wraps fastjson parsing so that any parse exception is logged and returned as null. Callers check
 * for null instead of catching.
 */
package com.mobile.youzan.zcpconfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ZCPConfigJsonUtils {

    public static <T> T parse(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            ZConfigLog.logException(e);
            return null;
        }
    }

    public static JSONObject parseObject(String text) {
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            ZConfigLog.logException(e);
            return null;
        }
    }
}
