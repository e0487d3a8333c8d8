/*
 * Routes lifecycle events for a FragmentLifeObserver to its onCreate, onResume and onDestroy
 * methods, the ones marked with OnLifecycleEvent. Any other event falls through without a call.
 */
package com.youzan.mobile.biz.retail.common.base;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class YzFragmentManager_FragmentLifeObserver_LifecycleAdapter implements GeneratedAdapter {
    final YzFragmentManager.FragmentLifeObserver observer;

    YzFragmentManager_FragmentLifeObserver_LifecycleAdapter(YzFragmentManager.FragmentLifeObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // No observer method is bound to ON_ANY, so the any-event pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // A supplied logger must approve each call; with no logger the method runs directly.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                observer.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                observer.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                observer.onDestroy();
            }
            return;
        }
    }
}
