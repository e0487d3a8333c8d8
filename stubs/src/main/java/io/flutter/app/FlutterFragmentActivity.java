// Stand-in for Flutter (io.flutter:flutter_embedding, not served): an activity hosting a Flutter view. No
// Flutter runtime exists in this build: it hosts an engine (for plugin channels) and an empty view.
package io.flutter.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        setContentView(new FrameLayout(this));
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
