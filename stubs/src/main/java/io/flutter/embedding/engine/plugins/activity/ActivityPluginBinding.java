// Stand-in for Flutter (io.flutter:flutter_embedding, not served): gives an ActivityAware plugin its activity.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.support.annotation.NonNull;

public interface ActivityPluginBinding {
    @NonNull
    Activity getActivity();
}
