/*
 * Retrofit converter factory whose converters always use the shared Gson from
 * BifrostGsonSingleton, not any instance passed in. Request bodies are written with a type adapter
 * resolved here. Responses go through BifrostErrorPreProcessor, so wrapped gateway and backend
 * errors become exceptions.
 */
package com.youzan.mobile.remote.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class BifrostGsonConverterFactory extends Converter.Factory {

  private BifrostGsonConverterFactory() {
  }

  public static BifrostGsonConverterFactory create() {
    // create(Gson) ignores this new Gson; it is built only to reach that overload.
    return create(new Gson());
  }

  /** @deprecated - the gson param is ignored; the Gson instance comes from {@link BifrostGsonSingleton}. */
  @Deprecated
  public static BifrostGsonConverterFactory create(Gson gson) {
    return new BifrostGsonConverterFactory();
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = BifrostGsonSingleton.getGson().getAdapter(TypeToken.get(type));
    return new BifrostGsonRequestBodyConverter<>(BifrostGsonSingleton.getGson(), adapter);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type,
      Annotation[] annotations, Retrofit retrofit) {
    return new BifrostGsonResponseBodyConverter<>(BifrostGsonSingleton.getGson(), type);
  }
}
