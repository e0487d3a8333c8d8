/*
 * Receiver for the ten fragment lifecycle events that CoreFragment relays; only onCreate gets an
 * argument, the saved-state bundle, which may be null.
 */
package com.youzan.app.core.lifecycle;

import android.os.Bundle;
import android.support.annotation.Nullable;

public interface FragmentLifecycleListener  {

    void onViewDestroyed();

    void onDetached();

    void onViewCreated();

    void onActivityCreated();

    void onCreate(@Nullable Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

}
