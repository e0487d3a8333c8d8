// Stand-in for Flutter (io.flutter:flutter_embedding, not served): a plugin that wants the engine's host activity.
package io.flutter.embedding.engine.plugins.activity;

import android.support.annotation.NonNull;

public interface ActivityAware {
    void onAttachedToActivity(@NonNull ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
