package com.youzan.jsbridge.jsondata;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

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
