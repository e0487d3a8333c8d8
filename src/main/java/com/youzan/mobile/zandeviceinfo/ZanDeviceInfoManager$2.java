/*
 * Forwards the first three values and the timestamp of each sensor event to an orientation
 * callback, and drops any event whose three values equal the previous one.
 */
package com.youzan.mobile.zandeviceinfo;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.youzan.mobile.zandeviceinfo.api.OnOrientationChangeListener;

final class ZanDeviceInfoManager$2 implements SensorEventListener {
	OnOrientationChangeListener orientationListener;

	private float lastX;
	private float lastY;
	private float lastZ;

    //当传感器监测到的数值发生变化时就会调用
    @Override
    public void onSensorChanged(SensorEvent event){
		long timestamp = event.timestamp;
        float x=0,y=0,z=0;
        x = event.values[0];
        y = event.values[1];
        z = event.values[2];
        // The last values start at 0f, so a first reading of exactly (0, 0, 0) is also dropped;
        // the exact float comparison lets any change, however small, through.
        if(x==lastX && y==lastY && z==lastZ) {
        	return;
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        orientationListener.onOrientationChanged(x,y,z,timestamp);
    }

    //当传感器的精度发生变化时就会调用
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy){
    }
}
