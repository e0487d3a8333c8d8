package com.dornevik.kdt.medium.utils;

import com.dornevik.kdt.core.utils.JsonUtils;
import com.google.gson.JsonArray;

import java.util.List;

/**
 * JSON helpers under the medium layer's older name; the conversions are {@link JsonUtils}'s (Gson).
 */
public class JsonUtil {

    /** Elements of a JSON array as objects of cls; empty when the array is null or does not convert. */
    public static <T> List<T> toList(JsonArray array, Class<T> cls) {
        return JsonUtils.parseJsonArray(array, cls);
    }

    public static <T> List<T> parseList(JsonArray array, Class<T> cls) {
        return JsonUtils.parseJsonArray(array, cls);
    }

    public static String toJson(Object src) {
        return JsonUtils.toJson(src);
    }
}
