// Stand-in for J2V8's V8Array (see V8): here only the parameter list of a function call.
package com.eclipsesource.v8;

import java.util.ArrayList;
import java.util.List;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class V8Array extends V8Object {

    private final List<Object> values = new ArrayList<>();

    public V8Array(V8 runtime) {
        super(runtime, null);
    }

    public V8Array push(Object value) {
        values.add(value);
        return this;
    }

    Object[] toJs(Scriptable scope) {
        Object[] args = new Object[values.size()];
        for (int i = 0; i < args.length; i++) {
            Object v = values.get(i);
            args[i] = v instanceof V8Object ? ((V8Object) v).value : Context.javaToJS(v, scope);
        }
        return args;
    }
}
