/*
 * Declares only an empty nested TokenReponse class, with no fields for Gson to fill.
 */
package com.youzan.mobile.zanuploader.http.response;

public class PrivateTokenResponse {

    public static class TokenReponse {
    }

}
