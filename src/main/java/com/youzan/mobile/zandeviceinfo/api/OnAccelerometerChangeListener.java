/*
 * Callback for accelerometer x, y, z values with device boot time.
 */
package com.youzan.mobile.zandeviceinfo.api;

public interface OnAccelerometerChangeListener {

    void onAccelerometerChanged(float xChanged, float yChanged, float zChanged, long device_bootuptime);

}
