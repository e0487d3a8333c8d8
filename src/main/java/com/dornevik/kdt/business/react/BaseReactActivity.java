/*
 * Gives React Native activities a shared helper that sends a named event, with an optional map
 * payload, to JavaScript through the device event emitter.
 */
package com.dornevik.kdt.business.react;

import android.support.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class BaseReactActivity extends ReactActivity {

    /**
     * 封装了一个发送JS事件的方法
     */
    protected void sendJsEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        // Without an active catalyst instance the bridge cannot deliver events, so the event is
        // dropped silently instead of sent.
        if (reactContext.hasActiveCatalystInstance()) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);

        }
    }

}
