// Stand-in for J2V8 (com.eclipsesource.j2v8:j2v8, served only with V8 built for Android, which a JVM can't load): a runtime
// that runs its scripts for real on Mozilla Rhino (served), in interpreted mode as on Android. Its global scope is this object.
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class V8 extends V8Object {

    private V8(ScriptableObject scope) {
        super(null, scope);
    }

    public static V8 createV8Runtime() {
        Context cx = enter();
        try {
            return new V8(cx.initStandardObjects());
        } finally {
            Context.exit();
        }
    }

    /** Runs the script in this runtime's global scope and answers its last value. */
    public Object executeScript(String script) {
        Context cx = enter();
        try {
            return toJava(cx.evaluateString(scope(), script, "script", 1, null));
        } finally {
            Context.exit();
        }
    }

    /** The global's property as an object (undefined when it has none). */
    public V8Object getObject(String key) {
        return new V8Object(this, ScriptableObject.getProperty(scope(), key));
    }

    static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }
}
