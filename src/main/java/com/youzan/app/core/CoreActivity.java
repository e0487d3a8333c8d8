/*
 * Base activity that relays its create, start, resume, pause, stop and destroy callbacks to an
 * optional ActivityLifecycleListener held in a protected field. On the way up, the framework's own
 * method runs first and the listener second. On pause, stop and destroy, the listener runs before
 * the superclass method.
 */
package com.youzan.app.core;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.youzan.app.core.lifecycle.ActivityLifecycleListener;

public class CoreActivity extends AppCompatActivity {
    /**
     * Null unless a subclass assigns it, and every forwarding call checks for null first.
     */
    protected ActivityLifecycleListener lifecycleListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lifecycleListener != null) {
            lifecycleListener.onCreate(savedInstanceState);
        }

    }

    @Override
    protected void onDestroy() {
        if (lifecycleListener != null) {
            lifecycleListener.onDestroy();
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        if (lifecycleListener != null) {
            lifecycleListener.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleListener != null) {
            lifecycleListener.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lifecycleListener != null) {
            lifecycleListener.onStart();
        }
    }

    @Override
    protected void onStop() {
        if (lifecycleListener != null) {
            lifecycleListener.onStop();
        }
        super.onStop();
    }


}
