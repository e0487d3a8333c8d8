/*
 * Live camera control that gets every PolyvRTMPCameraView method from CameraLivingView and adds
 * only two constructors.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.content.Context;
import android.util.AttributeSet;

import com.easefun.polyvsdk.rtmp.sopcast.ui.CameraLivingView;

/**
 * 直播摄像头控件, 实现 PolyvRTMPCameraView
 *
 * @hide
 */
class PolyvRTMPCameraViewImpl extends CameraLivingView implements PolyvRTMPCameraView {
    /**
     * Both constructors pass straight to CameraLivingView, and neither can be called without an
     * AttributeSet.
     */
    public PolyvRTMPCameraViewImpl(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PolyvRTMPCameraViewImpl(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }
}
