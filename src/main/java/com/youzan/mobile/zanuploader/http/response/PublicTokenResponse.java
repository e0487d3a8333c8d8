/*
 * Gson model for the token reply: error_response maps to a numeric code and response maps to the
 * upload_token string. A key absent from the JSON leaves its field null.
 */
package com.youzan.mobile.zanuploader.http.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PublicTokenResponse {

    @SerializedName("error_response")
    public ErrorResponse errorResponse;

    @SerializedName("response")
    public TokenReponse response;

    public static class TokenReponse {

        @SerializedName("upload_token")
        public String uploadToken;
    }

    public static final class ErrorResponse {

        @SerializedName("code")
        public int code;
    }
}
