/*
 * Converts values of one fixed class to JSON strings and back through a single Gson type adapter
 * looked up once in the constructor; ParameterBinder and ReturnValueConverter build a new
 * converter for each parameter or return value they handle.
 */
package com.youzan.serviceprovider;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

public class GsonModelConverter<T> {

    Gson gson;
    TypeAdapter<T> typeAdapter;

    public GsonModelConverter(Class<T> clazz) {
        gson = new Gson();
        typeAdapter = gson.getAdapter(TypeToken.get(clazz));
    }

    public String toJson(T src) throws IOException {
        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = gson.newJsonWriter(stringWriter);
        typeAdapter.write(jsonWriter, src);
        // Closing flushes buffered output into the StringWriter, so its text is read only
        // afterwards.
        jsonWriter.close();
        return stringWriter.toString();
    }

    public T fromJson(String json) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(new StringReader(json));
        return typeAdapter.read(jsonReader);
    }
}
