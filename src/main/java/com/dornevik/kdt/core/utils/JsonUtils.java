/*
 * Converts between JSON text or trees and Java objects. Gson does most of the work, org.json
 * splits arrays and builds JSONObject results, and fastjson backs one list parser. Each call
 * builds its own converter, so the methods share no state and can be called in any order. Many
 * methods are aliases that delegate to parseJsonArray, parseList or mapToJsonObject.
 * parseJsonArray, getObjectListFromJson and parseList, and the aliases over them, return an empty
 * list instead of null or an exception for missing or unreadable input. fromJson, parseObject and
 * parseMap pass Gson's null results and parse errors straight through.
 */
package com.dornevik.kdt.core.utils;

import java.util.HashMap;
import com.google.gson.JsonParser;
import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用Gson來處理JSON
 */

public class JsonUtils {

    /**
     * Each element is converted with one new Gson, and a null array gives an empty list. If any
     * element fails, the stack trace is printed and the whole result is an empty list rather than
     * the elements read so far: [{...}, 5] read into a bean class gives [].
     */
    public static <T> List<T> parseJsonArray(JsonArray array, Class<T> zz) {

        if (array != null && !"null".equals(array.toString())) {
            List<T> data = new ArrayList<>(array.size());
            Gson gson = new Gson();
            try {
                for (int i = 0; i < array.size(); i++) {
                    data.add(gson.fromJson(array.get(i), zz));
                }
                return data;
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<T>();
            }
        } else {
            return new ArrayList<T>();
        }
    }

    /**
     * The JSON array text as a list of zz (read with fastjson); null, "null" or text that is not
     * such an array gives an empty list.
     */
    public static <T> List<T> getObjectListFromJson(String json, Class<T> zz) {
        if (json == null || "null".equals(json)) {
            return new ArrayList<T>();
        }
        try {
            List<T> data = com.alibaba.fastjson.JSON.parseArray(json, zz);
            // fastjson can return null, for example for blank text, so null is mapped to an empty
            // list and this method never returns null.
            return data != null ? data : new ArrayList<T>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }

    /**
     * org.json splits the text and Gson converts each element's text. Only JSONException is
     * caught, so malformed array text gives an empty list, but a Gson failure on one element is
     * thrown to the caller. A JSON null element becomes the text null, which Gson turns into a
     * null entry.
     */
    public static <T> List<T> parseJsonString(String jsonStrings, Class<T> zz) {
        if (jsonStrings != null && !"null".equals(jsonStrings)) {
            Gson gson = new Gson();
            try {
                JSONArray array = new JSONArray(jsonStrings);
                List<T> data = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    data.add(gson.fromJson(array.get(i).toString(), zz));
                }
                return data;
            } catch (JSONException e) {
                e.printStackTrace();
                return new ArrayList<T>();
            }
        } else {
            return new ArrayList<T>();
        }
    }

    /**
     * 将Map<String, String>转化为JSON字符串
     */
    public static String serializeStringMap(Map<String, String> map) {
        // A null map gives the text null. Because the keys are strings, the complex-key option
        // still writes a plain JSON object such as {"a":"1"}.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        return gson.toJson(map);
    }

    /**
     * 将JSON字符串转化为map对象
     */

    public static Map<?, ?> parseMapAlt(String jsonStr) {
        // Gson reads keys as strings and every JSON number as Double, so {"n":1} maps n to 1.0.
        // Null or empty text gives null, and malformed text throws JsonSyntaxException.
        Type type = new TypeToken<Map<?, ?>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, type);
    }

    /**
     * 将JSON字符串转化为map对象
     */

    public static Map<?, ?> parseMap(String jsonStr) {
        // Same steps and results as parseMapAlt.
        Type type = new TypeToken<Map<?, ?>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, type);
    }


    /**
     * gson 将map转化为json对象
     */

    public static JSONObject mapToJsonObjectAlt(Map<?, ?> data) {
        // The map goes through text: Gson writes it, then org.json parses that text back. A null
        // map becomes the text null, which JSONObject rejects, so the JSONException is printed and
        // null is returned.
        try {
            Type type = new TypeToken<Map<?, ?>>() {}.getType();
            String json = new Gson().toJson(data, type);
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same steps as mapToJsonObjectAlt; mapToJson delegates here.
     */
    public static JSONObject mapToJsonObject(Map<?, ?> data) {
        try {
            Type type = new TypeToken<Map<?, ?>>() {}.getType();
            String json = new Gson().toJson(data, type);
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 按TypeToken将JSON字符串解析为List
     */

    public static <T> List<T> parseListWithToken(String jsonStr, TypeToken<List<T>> token) {
        // The element type comes from the token, which keeps the type argument of List<T> that a
        // Class cannot carry. Null text gives null, not an empty list.
        return new Gson().<List<T>>fromJson(jsonStr, token.getType());
    }

    /**
     * toJson2 and fromJson2 use a Gson built by a GsonBuilder with no options set.
     */
    public static String toJson2(Object src) {
        return new GsonBuilder().create().toJson(src);
    }

    public static <T> T fromJson2(String json, Class<T> classOfT) {
        return new GsonBuilder().create().fromJson(json, classOfT);

    }

    /*
    *
    * 将list转化为json字符串
    *
    * */

    public static <T> String listToJson(List<T> list) {
        // Elements are written by their runtime types; a null list gives the text null.
        return new Gson().toJson(list);
    }

    // ---- the older goods screens' names ----

    /** Elements of a JSON array as objects of zz; empty when the array is null or does not convert. */
    public static <T> List<T> toList(JsonArray array, Class<T> zz) {
        return parseJsonArray(array, zz);
    }

    /**
     * Like toList and the parseList overload that takes a JsonArray, this only delegates to
     * parseJsonArray.
     */
    public static <T> List<T> jsonArrayToList(JsonArray array, Class<T> zz) {
        return parseJsonArray(array, zz);
    }

    public static <T> List<T> parseList(JsonArray array, Class<T> zz) {
        return parseJsonArray(array, zz);
    }

    /** A JSON array text as objects of zz; empty for null, empty or malformed text. */
    public static <T> List<T> parseList(String json, Class<T> zz) {
        // Whitespace-only text counts as empty, so "  " gives an empty list without parsing.
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<T>();
        }
        try {
            // getAsJsonArray throws IllegalStateException for valid JSON that is not an array,
            // such as {}, and the parser throws JsonSyntaxException for malformed text. Both are
            // runtime exceptions, caught below as an empty list.
            return parseJsonArray(new JsonParser().parse(json).getAsJsonArray(), zz);
        } catch (RuntimeException e) {
            return new ArrayList<T>();
        }
    }

    public static <T> List<T> jsonToList(String json, Class<T> zz) {
        return parseList(json, zz);
    }

    /**
     * Generic targets such as Map<String, Foo> need the token; null text gives null.
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        return new Gson().fromJson(json, token.getType());
    }

    /**
     * Null or empty text gives null; a shape that does not fit classOfT throws
     * JsonSyntaxException.
     */
    public static <T> T parseObject(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }

    /**
     * toJson and toJsonString make the same call; a null src gives the text null.
     */
    public static String toJson(Object src) {
        return new Gson().toJson(src);
    }

    public static String toJsonString(Object src) {
        return new Gson().toJson(src);
    }

    /**
     * Builds the tree without going through text; a null src gives JsonNull.
     */
    public static JsonElement toJsonTree(Object src) {
        return new Gson().toJsonTree(src);
    }

    /** A JSON object text as a mutable map (a HashMap); empty for null text. */
    public static Map<String, Object> toMap(String json) {
        // Empty text also gives null from Gson and so an empty map. Numbers come back as Double,
        // and malformed text throws JsonSyntaxException.
        Map<String, Object> map = new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        return map == null ? new HashMap<String, Object>() : map;
    }

    public static JSONObject mapToJson(Map<?, ?> data) {
        return mapToJsonObject(data);
    }
}
