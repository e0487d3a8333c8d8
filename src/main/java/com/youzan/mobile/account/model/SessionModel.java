/*
 * Gson target holding the session_id that SessionApi's refresh call reads.
 */
package com.youzan.mobile.account.model;

import com.google.gson.annotations.SerializedName;

public class SessionModel {
    @SerializedName("session_id")
    public String sessionId;
}
