/*
 * Gson target holding only the access_token string of a JSON reply.
 */
package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

public class TokenModel {

  @SerializedName("access_token")
  public String accessToken;
}
