/*
 * Serializes a request value to JSON into an in-memory buffer. If BifrostServiceFactory holds a
 * request body handler, the handler rewrites the text. The result is wrapped as a UTF-8 JSON
 * request body.
 */
package com.youzan.mobile.remote.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import com.youzan.mobile.remote.bifrost.BifrostRequestBodyHandler;
import com.youzan.mobile.remote.bifrost.BifrostServiceFactory;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.ByteString;

import retrofit2.Converter;

public class BifrostGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
  private static final MediaType JSON_MEDIA_TYPE =
      MediaType.parse("application/json; charset=UTF-8");
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private final Gson gson;
  private final TypeAdapter<T> adapter;

  BifrostGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public RequestBody convert(T value) throws IOException {
    Buffer buffer = new Buffer();
    // The encoder is fixed to UTF-8 to match the charset declared in JSON_MEDIA_TYPE.
    Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing flushes the JsonWriter and the OutputStreamWriter into the buffer; reading it
    // earlier could miss characters still held in the writer.
    jsonWriter.close();

    // An optional handler may transform the serialized JSON before it is sent.
    ByteString content = buffer.readByteString();
    BifrostRequestBodyHandler requestBodyHandler = BifrostServiceFactory.getRequestBodyHandler();
    // With no handler the serialized bytes go out unchanged. Otherwise they are decoded to a
    // string, transformed and re-encoded as UTF-8.
    if (requestBodyHandler != null) {
      content = ByteString.encodeString(requestBodyHandler.transformRequestBody(content.string(UTF_8)), UTF_8);
    }
    return RequestBody.create(JSON_MEDIA_TYPE, content);
  }
}
