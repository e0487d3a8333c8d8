/*
 * Wraps fastjson parsing and serialization so that failures are logged through the config log
 * instead of thrown.
 */
package com.youzan.weex;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.youzan.zcpconfig.ZConfigLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZWeexJsonUtils {

    /**
     * parseList, parseObject and toJsonString each return null when fastjson throws, so callers
     * must null-check the result.
     */
    public static <T> List<T> parseList(String jsonString, Class<T> cls){
        List<T> list = null;
        try {
            list = JSON.parseArray(jsonString, cls);
        } catch (Exception e) {
            ZConfigLog.logException(e);
        }
        return list;
    }

    public static JSONObject parseObject(String jsonString) {
        JSONObject object = null;
        try {
            object = JSON.parseObject(jsonString);
        } catch (Exception e) {
            ZConfigLog.logException(e);
        }
        return object;
    }

    public static String toJsonString(Object object) {
        String result = null;
        try {
            result = JSON.toJSONString(object);
        } catch (Exception e) {
            ZConfigLog.logException(e);
        }
        return result;
    }

    /**
     * Null or empty input and a failed parse both yield a new empty HashMap; a successful parse
     * returns the parsed JSONObject's inner map instead of that HashMap.
     */
    public static Map<String, Object> parseMap(String mapObject) {
        Map<String, Object> map = new HashMap<>();
        try {
            if (TextUtils.isEmpty(mapObject)) {
                return map;
            } else {
                JSONObject object = parseObject(mapObject);
                if (object != null) {
                    map = object.getInnerMap();
                }
            }
        } catch (Exception e) {
            ZConfigLog.logException(e);
        }
        return map;
    }
}
