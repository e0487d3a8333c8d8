/*
 * Decodes a response body by handing a JSON reader over it to BifrostErrorPreProcessor, which
 * returns the typed value or throws for an error envelope.
 */
package com.youzan.mobile.remote.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.youzan.mobile.remote.bifrost.BifrostErrorPreProcessor;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class BifrostGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

  private final Gson gson;
  private final Type type;

  BifrostGsonResponseBodyConverter(Gson gson, Type type) {
    this.gson = gson;
    this.type = type;
  }

  @Override
  public T convert(ResponseBody value) throws IOException {
    JsonReader jsonReader = gson.newJsonReader(value.charStream());
    try {
      // The adapter is looked up on each call from the stored Type; the unchecked cast relies on
      // that Type matching T.
      TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getAdapter(TypeToken.get(type));
      return BifrostErrorPreProcessor.parseResponse(jsonReader, adapter);
    } finally {
      // The body is closed even when parsing throws a gateway or backend exception.
      value.close();
    }
  }
}
