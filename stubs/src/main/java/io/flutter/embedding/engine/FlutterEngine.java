// Stand-in for Flutter (io.flutter:flutter_embedding, not served): the engine. There is no Flutter runtime
// in this build; the engine holds the messenger that plugins register their channels on.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Context getContext() {
        return context;
    }
}
