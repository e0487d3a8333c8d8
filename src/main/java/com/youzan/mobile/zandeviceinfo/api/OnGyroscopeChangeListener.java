/*
 * Callback for gyroscope x, y, z values with device boot time.
 */
package com.youzan.mobile.zandeviceinfo.api;

public interface OnGyroscopeChangeListener {

    void onGyroscopeChanged(float xChanged, float yChanged, float zChanged, long device_bootuptime);

}
