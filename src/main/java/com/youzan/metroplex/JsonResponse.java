/*
 * A response whose raw String body is parsed leniently into a Gson JsonObject on every convertBody
 * call, so getJsonObject and toJsonString both parse again.
 */
package com.youzan.metroplex;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.youzan.metroplex.base.BaseResponse;

import java.io.StringReader;

public class JsonResponse extends BaseResponse<String, JsonObject> {

  /** The body parsed as a JSON object (see convertBody), or null. */
  public JsonObject getJsonObject() {
    return convertBody();
  }

  public String toJsonString() {
    return new Gson().toJson(convertBody());
  }

  @Override public JsonObject convertBody() {
    String jsonString = getRawBody();
    JsonObject object = null;
    try {
      // A null or empty body skips parsing and returns null.
      if (!TextUtils.isEmpty(jsonString)) {
        JsonReader jsonReader = new JsonReader(new StringReader(jsonString));
        jsonReader.setLenient(true);
        object = new Gson().fromJson(jsonReader, JsonObject.class);
        // Parse errors and JSON that is not an object end in the catch or this check, so callers
        // get null.
        if (object.isJsonObject() && !object.isJsonNull()) {
          return object;
        } else {
          return null;
        }
      }
    } catch (Exception e) {
      return null;
    }
    return object;
  }
}
