/*
 * At construction, records the type that Utils.getGenericType resolves from the concrete subclass.
 * Void or an unresolved type falls back to JsonObject.
 */
package com.youzan.metroplex;

import com.google.gson.JsonObject;
import com.youzan.metroplex.base.MetroResultCallback;

import java.lang.reflect.Type;

/**
 * File:  JSON 回调
 */
public abstract class JsonResultCallback<T> extends MetroResultCallback<T> {

  Type type;

  public JsonResultCallback() {
    type = Utils.getGenericType(JsonResultCallback.this.getClass());
    if (type == Void.class || type == null) {
      type = JsonObject.class;
    }
  }

}
