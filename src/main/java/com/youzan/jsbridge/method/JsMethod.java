package com.youzan.jsbridge.method;

import com.google.gson.annotations.SerializedName;
import com.youzan.jsbridge.jsondata.JsonDataValue;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call from the page: the method's name and its parameters by name.
 */
public class JsMethod {

    @SerializedName("name")
    private String name;

    @SerializedName("params")
    private Map<String, JsonDataValue> params;

    /** The id of the page's callback for the answer, if it wants one. */
    @SerializedName("callbackId")
    private String callbackId;

    public JsMethod() {
    }

    public JsMethod(String name, Map<String, JsonDataValue> params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public Map<String, JsonDataValue> getParams() {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        return params;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
