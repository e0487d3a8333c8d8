/*
 * Receiver for the six activity lifecycle events that CoreActivity relays when a listener is set.
 */
package com.youzan.app.core.lifecycle;

import android.os.Bundle;

public interface ActivityLifecycleListener {

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

}
