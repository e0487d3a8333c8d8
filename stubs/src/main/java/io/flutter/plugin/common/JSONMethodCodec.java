// Stand-in for Flutter (io.flutter:flutter_embedding, not served): method calls as JSON text
// ({"method":..,"args":..}; results as [result] or [code, message, details]), maps and lists
// given back as java.util ones.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JSONMethodCodec implements MethodCodec {
    public static final JSONMethodCodec INSTANCE = new JSONMethodCodec();

    private JSONMethodCodec() {
    }

    private static ByteBuffer encode(Object json) {
        return StringCodec.INSTANCE.encodeMessage(json.toString());
    }

    private static Object decode(ByteBuffer buffer) {
        String text = StringCodec.INSTANCE.decodeMessage(buffer);
        if (text == null) {
            return null;
        }
        try {
            // Text after the first value is ignored ("1,2" becomes "[1,2]" and gives 1); real
            // Flutter throws Invalid JSON on trailing text.
            return unwrap(new JSONArray("[" + text + "]").get(0));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    /**
     * Real Flutter leaves decoded maps and lists as JSONObject and JSONArray, so handlers there
     * see those types.
     */
    private static Object unwrap(Object o) throws JSONException {
        if (o == JSONObject.NULL) {
            return null;
        } else if (o instanceof JSONObject) {
            JSONObject obj = (JSONObject) o;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, unwrap(obj.get(key)));
            }
            return map;
        } else if (o instanceof JSONArray) {
            JSONArray array = (JSONArray) o;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(unwrap(array.get(i)));
            }
            return list;
        }
        return o;
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall methodCall) {
        try {
            JSONObject map = new JSONObject();
            map.put("method", methodCall.method);
            map.put("args", JSONObject.wrap(methodCall.arguments));
            return encode(map);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        Object json = decode(message);
        if (json instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) json;
            Object method = map.get("method");
            if (method instanceof String) {
                return new MethodCall((String) method, map.get("args"));
            }
        }
        throw new IllegalArgumentException("Invalid method call: " + json);
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(new JSONArray().put(JSONObject.wrap(result)));
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(new JSONArray().put(errorCode).put(JSONObject.wrap(errorMessage)).put(JSONObject.wrap(errorDetails)));
    }

    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        Object json = decode(envelope);
        if (json instanceof List) {
            List<?> list = (List<?>) json;
            if (list.size() == 1) {
                return list.get(0);
            }
            if (list.size() == 3 && list.get(0) instanceof String) {
                Object message = list.get(1);
                // A message that is not a string is turned into text here; real Flutter rejects
                // such an envelope as invalid.
                throw new FlutterException((String) list.get(0), message == null ? null : message.toString(), list.get(2));
            }
        }
        throw new IllegalArgumentException("Invalid envelope: " + json);
    }
}
