package com.youzan.metroplex.base;

import com.youzan.metroplex.RequestApi;

/**
 * One answer: what was asked (the RequestApi), the HTTP status, message, headers and length, and
 * the body as it came (RAW), which convertBody turns into the result type (BODY).
 */
public abstract class BaseResponse<RAW, BODY> {

    private RequestApi requestApi;
    private RAW rawBody;
    private int statusCode;
    private String message;
    private long contentLength = -1;
    private HttpHeaders headers;

    public abstract BODY convertBody();

    public RequestApi getRequestApi() {
        return requestApi;
    }

    public void setRequestApi(RequestApi requestApi) {
        this.requestApi = requestApi;
    }

    public RAW getRawBody() {
        return rawBody;
    }

    public void setRawBody(RAW rawBody) {
        this.rawBody = rawBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public void setHeaders(HttpHeaders headers) {
        this.headers = headers;
    }
}
