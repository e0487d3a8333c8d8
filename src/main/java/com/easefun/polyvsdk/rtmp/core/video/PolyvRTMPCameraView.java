/*
 * Declares the operations of the live-streaming camera control: lifecycle calls, capture and
 * bitrate changes, audio, camera and video configuration, listeners, and pipeline pieces such as
 * watermark, effect, packer and sender. PolyvRTMPCameraViewImpl satisfies it through the methods
 * it inherits from CameraLivingView. PolyvRTMPViewWrapper implements it by forwarding every call
 * unchanged to a delegate of this type, so the wrapper behaves exactly as its delegate does.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.view.MotionEvent;

import com.easefun.polyvsdk.rtmp.sopcast.audio.OnAudioDenoiseListener;
import com.easefun.polyvsdk.rtmp.sopcast.camera.CameraData;
import com.easefun.polyvsdk.rtmp.sopcast.camera.CameraOpenListener;
import com.easefun.polyvsdk.rtmp.sopcast.camera.focus.FocusPieRing;
import com.easefun.polyvsdk.rtmp.sopcast.configuration.AudioConfiguration;
import com.easefun.polyvsdk.rtmp.sopcast.configuration.CameraConfiguration;
import com.easefun.polyvsdk.rtmp.sopcast.configuration.VideoConfiguration;
import com.easefun.polyvsdk.rtmp.sopcast.stream.packer.Packer;
import com.easefun.polyvsdk.rtmp.sopcast.stream.sender.Sender;
import com.easefun.polyvsdk.rtmp.sopcast.ui.CameraLivingView;
import com.easefun.polyvsdk.rtmp.sopcast.video.TakePictureListener;
import com.easefun.polyvsdk.rtmp.sopcast.video.effect.Effect;
import com.easefun.polyvsdk.rtmp.sopcast.watermark.Watermark;

/**
 * 直播摄像头控件的操作接口
 *
 * @hide
 */
interface PolyvRTMPCameraView {

    void init();

    void start();

    /** Opens the camera for the preview. */
    void startCapture();

    /** Changes the video bitrate (kbps) while streaming; false when it could not. */
    boolean setVideoBps(int bps);

    void stop();

    void resume();

    /**
     * PolyvRTMPViewWrapper forwards this straight to its delegate, so no cleanup happens at the
     * wrapper level.
     */
    void release();

    boolean isFeatureSupported(int feature);

    void switchCamera();

    void setMuted(boolean isMuted);

    void setAspectRatio(final int ratio);

    void setAudioConfiguration(AudioConfiguration audioConfiguration);

    void setCameraConfiguration(CameraConfiguration cameraConfiguration);

    void setVideoConfiguration(VideoConfiguration videoConfiguration);

    void setTakePictureListener(TakePictureListener listener);

    void setFocusPieRing(FocusPieRing focusPieRing);

    void setLivingStartListener(CameraLivingView.LivingStartListener livingStartListener);

    void setCameraOpenListener(CameraOpenListener cameraOpenListener);

    void setWatermark(Watermark watermark);

    void setEffect(Effect effect);

    void setPacker(Packer packer);

    void setSender(Sender sender);

    /**
     * The wrapper passes back whatever CameraData object the delegate returns, without copying it.
     */
    CameraData getCameraData();

    void setOnAudioDenoiseListener(OnAudioDenoiseListener l);

    void pausePreview();

    boolean isRecording();

    /**
     * The boolean result is returned unchanged through PolyvRTMPViewWrapper to its caller.
     */
    boolean handleTouchEvent(MotionEvent event);
}
