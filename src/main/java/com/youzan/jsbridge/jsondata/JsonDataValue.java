package com.youzan.jsbridge.jsondata;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One value of a bridge call's parameters, as the page sent it: a string, number, boolean, object
 * or array.
 */
@JsonAdapter(JsonDataValue.Adapter.class)
public class JsonDataValue {

    private final JsonElement element;

    public JsonDataValue(JsonElement element) {
        this.element = element == null ? JsonNull.INSTANCE : element;
    }

    public JsonElement getElement() {
        return element;
    }

    public boolean isNull() {
        return element.isJsonNull();
    }

    /**
     * A string or other primitive as text; an object or array as its JSON text; null for null.
     */
    public String asString() {
        if (element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public String stringValue() {
        return asString();
    }

    public static String getString(JsonDataValue value) {
        return value == null ? null : value.asString();
    }

    /** Same as {@link #asString()}. */
    public String asText() {
        return asString();
    }

    /**
     * An object's members by name, in the page's order; an empty map for any other value.
     */
    public Map<String, JsonDataValue> asMap() {
        if (!element.isJsonObject()) {
            return Collections.emptyMap();
        }
        Map<String, JsonDataValue> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            map.put(entry.getKey(), new JsonDataValue(entry.getValue()));
        }
        return map;
    }

    /**
     * An array's items; an empty list for any other value.
     */
    public List<JsonDataValue> asList() {
        if (!element.isJsonArray()) {
            return Collections.emptyList();
        }
        List<JsonDataValue> list = new ArrayList<>();
        for (JsonElement item : element.getAsJsonArray()) {
            list.add(new JsonDataValue(item));
        }
        return list;
    }

    public static String optString(JsonDataValue value) {
        return getString(value);
    }

    public static String stringOrNull(JsonDataValue value) {
        return getString(value);
    }

    public static String stringOrEmpty(JsonDataValue value) {
        String text = getString(value);
        return text == null ? "" : text;
    }

    /**
     * The members of an object value; null when the value is absent or not an object.
     */
    public static Map<String, JsonDataValue> optObject(JsonDataValue value) {
        return value == null || !value.element.isJsonObject() ? null : value.asMap();
    }

    public static Map<String, JsonDataValue> unwrap(JsonDataValue value) {
        return optObject(value);
    }

    @Override
    public String toString() {
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static class Adapter extends TypeAdapter<JsonDataValue> {
        @Override
        public void write(JsonWriter out, JsonDataValue value) throws IOException {
            Streams.write(value == null ? JsonNull.INSTANCE : value.element, out);
        }

        @Override
        public JsonDataValue read(JsonReader in) throws IOException {
            return new JsonDataValue(Streams.parse(in));
        }
    }
}
