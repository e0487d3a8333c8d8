/*
 * Turns a parsed JSON response into either the caller's type or an exception. A body with
 * gw_err_resp becomes a BifrostGatewayException. A body with success false becomes a
 * BifrostBackendException. A successful body yields its data member if present, or else the whole
 * object. Any other body is parsed as the original type.
 */
package com.youzan.mobile.remote.bifrost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.youzan.mobile.remote.exception.BifrostGatewayException;

import java.io.IOException;

public class BifrostErrorPreProcessor {

  public static <T> T parseResponse(JsonReader jsonReader, TypeAdapter<T> adapter)
      throws IOException {
    // The whole body is read into a tree first, so its envelope keys can be checked before
    // choosing what to hand the adapter.
    JsonElement jsonElement = Streams.parse(jsonReader);
    boolean isErrorResponse;
    try {
      JsonObject jsonObject = jsonElement.getAsJsonObject();
      isErrorResponse = jsonObject.has("gw_err_resp") || jsonObject.has("success");
    } catch (Exception e) {
      // Non-object bodies such as arrays or primitives make getAsJsonObject throw, and are treated
      // as plain responses.
      isErrorResponse = false;
    }
    if (!isErrorResponse) {
      /* Not a wrapped response: parse with the original type */
      return adapter.fromJsonTree(jsonElement);
    }
    try {
      JsonElement gwErrRespElement = jsonElement.getAsJsonObject().get("gw_err_resp");
      // Example: {"gw_err_resp":{"err_code":401,"err_msg":"x"}} throws
      // BifrostGatewayException(401, "x"). A missing err_msg or err_code gives a null and a
      // NullPointerException; a non-object gw_err_resp gives an IllegalStateException. Both land
      // in the fallback below.
      if (gwErrRespElement != null) {
        String msg = gwErrRespElement.getAsJsonObject().get("err_msg").getAsString();
        int code = gwErrRespElement.getAsJsonObject().get("err_code").getAsInt();
        throw new BifrostGatewayException(code, msg);
      }
    } catch (IllegalStateException | NullPointerException e) {
      // Malformed gateway error: fall back to the original type.
      return adapter.fromJsonTree(jsonElement);
    }
    JsonObject jsonObject = jsonElement.getAsJsonObject();
    if (!jsonObject.has("success")) return adapter.fromJsonTree(jsonElement);
    boolean success = jsonObject.get("success").getAsBoolean();
    // A missing code defaults to -1 and a missing message to the fixed default text; for example,
    // {"success":false,"code":5} throws code 5 with the default message.
    if (!success) {
      int code;
      String msg = "服务请求失败";
      if (jsonObject.has("code")) {
        code = jsonObject.get("code").getAsInt();
      } else {
        code = -1;
      }
      if (jsonObject.has("message")) {
        msg = jsonObject.get("message").getAsString();
      }
      BifrostBackendException backendException = new BifrostBackendException(code, msg);
      // error_data is attached as the raw JSON element, whatever its shape.
      if (jsonObject.has("error_data")) {
        backendException.setErrorData(jsonObject.get("error_data"));
      }
      throw backendException;
    }
    /* Parse with 'data' element | Parse with just original type */
    return jsonObject.has("data")
        ? adapter.fromJsonTree(jsonObject.get("data"))
        : adapter.fromJsonTree(jsonElement);
  }
}
