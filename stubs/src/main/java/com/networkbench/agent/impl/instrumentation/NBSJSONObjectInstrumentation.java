// Stand-in for Tingyun (com.networkbench.agent, not served): the JSON parse its build plugin wove in, in place of new JSONObject(text).
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
