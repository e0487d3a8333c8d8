package com.youzan.mobile.biz.wsc.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers of the goods module (Gson for beans, org.json for the objects handed to routes and Weex).
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private static final Type MAP_TYPE = new TypeToken<HashMap<String, Object>>() {
    }.getType();

    /** An object as JSON text. */
    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    /** An object as JSON text. */
    public static String toJsonString(Object src) {
        return GSON.toJson(src);
    }

    /** A list as JSON array text. */
    public static String toJsonList(List<?> list) {
        return GSON.toJson(list == null ? new ArrayList<Object>() : list);
    }

    /** A list (of maps or beans) as JSON array text. */
    public static String fromList(List<?> list) {
        return toJsonList(list);
    }

    /** A map as an org.json object; an empty object where the map can't be read. */
    public static JSONObject toJsonObject(Map<?, ?> map) {
        if (map == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(GSON.toJson(map));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /** A map as an org.json object, built from a copy so later changes to the map don't reach it. */
    public static JSONObject toJsonObjectCopy(Map<?, ?> map) {
        return toJsonObject(map == null ? null : new HashMap<Object, Object>(map));
    }

    /** A map as an org.json object. */
    public static JSONObject fromMap(Map<?, ?> map) {
        return toJsonObject(map);
    }

    /** JSON text as a bean of the given class; null for empty or bad text. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** JSON object text as a HashMap (nested objects stay maps, numbers are Doubles). */
    public static Map<?, ?> parseMap(String json) {
        if (json == null || json.length() == 0) {
            return new HashMap<String, Object>();
        }
        Map<?, ?> map = GSON.fromJson(json, MAP_TYPE);
        return map == null ? new HashMap<String, Object>() : map;
    }

    /** JSON object text as a fresh HashMap that the caller may change freely. */
    public static Map<?, ?> parseMapCopy(String json) {
        return new HashMap<Object, Object>(parseMap(json));
    }

    /** JSON object text as a HashMap. */
    public static Object parse(String json) {
        return parseMap(json);
    }

    /** JSON array text as a list of the given class; empty for empty text. */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (json == null || json.length() == 0) {
            return list;
        }
        JSONArray array;
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            list.add(item == null || item == JSONObject.NULL ? null : GSON.fromJson(item.toString(), clazz));
        }
        return list;
    }

    /** JSON array text as a list typed by the token. */
    public static <T, L extends List<T>> L parseTypedList(String json, TypeToken<L> token) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return GSON.fromJson(json, token.getType());
    }

    /** A Gson array as a list of the given class. */
    public static <T> List<T> toList(JsonArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (JsonElement element : array) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }
}
