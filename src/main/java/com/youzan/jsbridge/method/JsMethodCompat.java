package com.youzan.jsbridge.method;

/**
 * A call from a page of the older protocol: the method's name and its parameters as JSON text.
 */
public class JsMethodCompat {

    private final String name;
    private final String params;
    private final String callbackId;

    public JsMethodCompat(String name, String params, String callbackId) {
        this.name = name;
        this.params = params;
        this.callbackId = callbackId;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
