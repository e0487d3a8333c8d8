// Stand-in for Instabug (com.instabug.library, not served; its SDK ships obfuscated, and "c" with a(...) is
// its user-attributes model): key/value user attributes serialised as a JSON object.
package com.instabug.library.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class c {
    private HashMap<String, String> attributes = new HashMap<>();

    public c a(HashMap<String, String> attributes) {
        this.attributes = attributes == null ? new HashMap<String, String>() : attributes;
        return this;
    }


    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> e : attributes.entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        return json.toString();
    }
}
