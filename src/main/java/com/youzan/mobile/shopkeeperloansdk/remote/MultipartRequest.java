/*
 * Sends a multipart body produced by an entity object and reads the reply as a string. getBody and
 * getBodyContentType both read from the entity. The response is decoded with the charset named in
 * its headers and then handed to the listener.
 */
package com.youzan.mobile.shopkeeperloansdk.remote;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class MultipartRequest extends Request<String> {

    private MultipartEntity entity;

    private Response.Listener<String> listener;

    private Map<String, String> headers;

    protected MultipartRequest() {
        // Method 0 is GET, here with a null URL and no error listener.
        super(0, null, null);
    }

    @Override
    protected void deliverResponse(String response) {
        // With no listener, the parsed response is dropped.
        if (null != listener) {
            listener.onResponse(response);
        }
    }

    /**
     * The entity is serialized into memory on each call; if writing fails, an unchecked exception
     * is thrown so that no partial body is sent.
     */
    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            Log.e("", "IOException writing to ByteArrayOutputStream");
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }

    @Override
    public String getBodyContentType() {
        // Taking the content type from the entity keeps it in step with the body that the entity
        // writes.
        return entity.getContentType().getValue();
    }

    @Override
    public Map<String, String> getHeaders()
            throws AuthFailureError {
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // parseCharset falls back to ISO-8859-1 when the headers name no charset. An unknown
            // charset name throws, and the catch then decodes with the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // parseCacheHeaders builds the cache entry from the response headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
