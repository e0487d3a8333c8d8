/*
 * Callback for orientation alpha, beta, gamma angles with device boot time.
 */
package com.youzan.mobile.zandeviceinfo.api;

public interface OnOrientationChangeListener {

    void onOrientationChanged(float alpha, float beta, float gamma, long device_bootuptime);

}
