package com.youzan.mobile.zannet;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks the JSON replies of the requests it accepts for errors, in place of the default check of
 * ReleaseInterceptor; it reports a failure by throwing.
 */
public interface ResponseErrorParser {

    boolean canParse(Request request);

    void parse(Request request, String requestBody, Response response, String responseBody);
}
