// Stand-in for J2V8's V8Object (see V8): a JavaScript object of a runtime, or undefined.
package com.eclipsesource.v8;

import java.util.ArrayList;
import java.util.List;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class V8Object {

    private final V8 runtime;
    final Object value;

    V8Object(V8 runtime, Object value) {
        this.runtime = runtime;
        this.value = value;
    }

    Scriptable scope() {
        return (Scriptable) value;
    }

    V8 runtime() {
        return runtime == null ? (V8) this : runtime;
    }

    public String[] getKeys() {
        List<String> keys = new ArrayList<>();
        if (value instanceof Scriptable) {
            for (Object id : ((Scriptable) value).getIds()) keys.add(String.valueOf(id));
        }
        return keys.toArray(new String[0]);
    }

    public Object get(String key) {
        return value instanceof Scriptable ? toJava(ScriptableObject.getProperty((Scriptable) value, key)) : null;
    }

    /** Calls the object's function with the array's values; a name that is no function fails as the script would. */
    public Object executeFunction(String name, V8Array parameters) {
        if (!(value instanceof Scriptable)) throw new UnsupportedOperationException("undefined has no function " + name);
        Object function = ScriptableObject.getProperty((Scriptable) value, name);
        if (!(function instanceof Function)) throw new IllegalStateException("TypeError: " + name + " is not a function");
        Context cx = V8.enter();
        try {
            Scriptable scope = runtime().scope();
            Object[] args = parameters == null ? new Object[0] : parameters.toJs(scope);
            return toJava(((Function) function).call(cx, scope, (Scriptable) value, args));
        } finally {
            Context.exit();
        }
    }

    public void release() {
    }

    /** As J2V8 answers: whole numbers as Integer, text as String, objects as V8Object, null and undefined as null. */
    Object toJava(Object js) {
        if (js == null || js instanceof org.mozilla.javascript.Undefined) return null;
        if (js instanceof org.mozilla.javascript.Wrapper) return ((org.mozilla.javascript.Wrapper) js).unwrap();
        if (js instanceof CharSequence) return js.toString();
        if (js instanceof Number) {
            double d = ((Number) js).doubleValue();
            return d == (int) d ? (Object) (int) d : (Object) d;
        }
        if (js instanceof Scriptable) return new V8Object(runtime(), js);
        return js;
    }
}
