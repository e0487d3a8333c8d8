/*
 * Serializes a value to a JSON string with a Gson TypeAdapter. convert writes through a JsonWriter
 * made by the Gson instance into an in-memory StringWriter, so the output format follows that
 * Gson's settings.
 */
package com.youzan.servicerouter.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

final class GsonRequestModelConverter<T> implements Converter<T, String> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestModelConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override public String convert(T value) throws IOException {
        StringWriter writer = new StringWriter();
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        jsonWriter.close();
        return writer.toString();
    }
}
