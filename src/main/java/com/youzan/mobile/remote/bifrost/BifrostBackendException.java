/*
 * Carries the code and message from a backend response whose success flag was false, plus optional
 * error_data and the originating request. The message is also passed up as the exception message.
 */
package com.youzan.mobile.remote.bifrost;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonElement;
import com.youzan.mobile.remote.exception.BifrostException;

import okhttp3.Request;

public class BifrostBackendException extends BifrostException {

  public BifrostBackendException(int errorCode, String errorMessage) {
    super(errorMessage);
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  private int errorCode;
  private String errorMessage;

  /**
   * Null until setRawRequest is called.
   */
  @Nullable private Request rawRequest;

  public void setRawRequest(@NonNull Request rawRequest) {
    this.rawRequest = rawRequest;
  }

  private JsonElement errorData;

  public void setErrorData(JsonElement elem) {
    errorData = elem;
  }
}
