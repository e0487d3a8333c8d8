/*
 * Converts values to JSON with Gson: toJsonObject serializes a map to text and reparses it as an
 * org.json JSONObject, and toJson serializes any object to a string.
 */
package com.youzan.mobile.weexmodule.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject toJsonObject(Map<?, ?> map) {
        // The anonymous subclass keeps Map<?, ?> available at runtime as the type Gson serializes
        // with.
        Type type = new TypeToken<Map<?, ?>>() {
        }.getType();
        JSONObject jsonObject = null;
        String json = new Gson().toJson(map, type);
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            // On a parse failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static String toJson(Object value) {
        return new GsonBuilder().create().toJson(value);
    }
}
