/*
 * Builds and validates a description of how a tapped native UI element should respond: either by
 * calling a JavaScript callback or by handing data to a named native responder. parse reads the
 * type, callback and responder entries from a property map and records every broken rule in the
 * given ErrorCollector. It still returns the object, so callers decide what to do with the errors.
 * ResponderManager later reads the same public fields to dispatch.
 */
package com.youzan.hybridweb.responder;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.hybridweb.util.ErrorCollector;
import com.youzan.jsbridge.jsondata.JsonDataValue;

import java.util.Map;

public class RespondInfo {

    /**
     * Payload passed unchanged to the JS callback or to the native responder; unlike the other
     * fields it carries no serialized name.
     */
    public String data;
    @SerializedName("type")
    public String type;
    @SerializedName("callback")
    public String callback;
    @SerializedName("responder")
    public String responder;

    public RespondInfo(String data, String type, String callback, String responder) {
        this.data = data;
        this.type = type;
        this.callback = callback;
        this.responder = responder;
    }

    /**
     * Type matching is exact and case-sensitive, so "JS" or a null type is neither js nor native.
     */
    public boolean isJs() {
        return "js".equals(type);
    }

    public boolean isNative() {
        return "native".equals(type);
    }

    /**
     * Errors accumulate instead of stopping the parse. Example: a null map leaves type as "", so
     * two errors are recorded, the missing-info one and the not-js-or-native one.
     */
    public static RespondInfo parse(String data, Map<String, JsonDataValue> responProperty, ErrorCollector errorCollector) {
        String type = "";
        String callback = "";
        String responder = "";
        if (responProperty != null) {
            type = JsonDataValue.getString(responProperty.get("type"));
            callback = JsonDataValue.getString(responProperty.get("callback"));
            responder = JsonDataValue.getString(responProperty.get("responder"));
        } else {
            errorCollector.addError("respond info is null, onClick not set?");
        }

        RespondInfo info = new RespondInfo(data, type, callback, responder);

        if (!info.isJs() && !info.isNative()) {
            errorCollector.addError("menu respond type should be js or native");
        }

        if (info.isJs() && TextUtils.isEmpty(callback)) {
            errorCollector.addError("menu respond type is js but callback should not be empty");
        }

        if (info.isNative() && TextUtils.isEmpty(responder)) {
            errorCollector.addError("menu respond type is native but worker should not be empty");
        }

        return info;
    }
}
