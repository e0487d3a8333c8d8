/*
 * A FrameLayout that implements the camera-control operations by forwarding each call, with its
 * arguments and return value unchanged, to a PolyvRTMPCameraView delegate. The wrapper keeps no
 * state besides that delegate reference, adds no checks, and does no work before or after a
 * forwarded call. setDelegate must run before any other method, because every method dereferences
 * the delegate. PolyvRTMPEventView builds its listener layer on top of this class.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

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
 * 将摄像头操作转交给内部的直播摄像头控件
 *
 * @hide
 */
class PolyvRTMPViewWrapper extends FrameLayout implements PolyvRTMPCameraView {

    /** @hide */
    public PolyvRTMPViewWrapper(Context context) {
        super(context);
    }

    /** @hide */
    public PolyvRTMPViewWrapper(Context context, AttributeSet buildConfig) {
        super(context, buildConfig);
    }

    /** @hide */
    public PolyvRTMPViewWrapper(Context context, AttributeSet buildConfig, int defStyleAttr) {
        super(context, buildConfig, defStyleAttr);
    }

    /**
     * Starts null and no constructor sets it, so calling any forwarded method before setDelegate
     * throws NullPointerException.
     */
    private PolyvRTMPCameraView delegate = null;

    /**
     * Protected, so subclasses and classes in this package choose the implementation. Calling it
     * again redirects all later calls, and passing null makes them throw.
     */
    protected void setDelegate(PolyvRTMPCameraView delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the delegate's answer for the feature constant without interpreting it.
     */
    @Override
    public boolean isFeatureSupported(int feature) {
        return delegate.isFeatureSupported(feature);
    }

    @Override
    public void switchCamera() {
        delegate.switchCamera();
    }

    @Override
    public CameraData getCameraData() {
        return delegate.getCameraData();
    }

    /**
     * The wrapper tracks no lifecycle state and checks no call order between init, start, stop,
     * resume and release.
     */
    @Override
    public void init() {
        delegate.init();
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public void startCapture() {
        delegate.startCapture();
    }

    /**
     * The delegate's boolean is returned as it is, so the caller can see when a bitrate change
     * failed.
     */
    @Override
    public boolean setVideoBps(int bps) {
        return delegate.setVideoBps(bps);
    }

    @Override
    public void resume() {
        delegate.resume();
    }

    @Override
    public void release() {
        // Only forwards the call. The delegate reference is not cleared, so later calls still
        // reach the released delegate.
        delegate.release();
    }

    @Override
    public void setMuted(boolean isMuted) {
        delegate.setMuted(isMuted);
    }

    @Override
    public void setAspectRatio(final int ratio) {
        delegate.setAspectRatio(ratio);
    }

    @Override
    public void setAudioConfiguration(AudioConfiguration audioConfiguration) {
        delegate.setAudioConfiguration(audioConfiguration);
    }

    @Override
    public void setCameraConfiguration(CameraConfiguration cameraConfiguration) {
        delegate.setCameraConfiguration(cameraConfiguration);
    }

    @Override
    public void setVideoConfiguration(VideoConfiguration videoConfiguration) {
        delegate.setVideoConfiguration(videoConfiguration);
    }

    /**
     * Sets the delegate's TakePictureListener, which is separate from the onTakePictureListener
     * field that PolyvRTMPEventView keeps.
     */
    @Override
    public void setTakePictureListener(TakePictureListener takePictureListener) {
        delegate.setTakePictureListener(takePictureListener);
    }

    @Override
    public void setFocusPieRing(FocusPieRing focusPieRing) {
        delegate.setFocusPieRing(focusPieRing);
    }

    @Override
    public void setLivingStartListener(CameraLivingView.LivingStartListener livingStartListener) {
        delegate.setLivingStartListener(livingStartListener);
    }

    @Override
    public void setCameraOpenListener(CameraOpenListener cameraOpenListener) {
        delegate.setCameraOpenListener(cameraOpenListener);
    }

    @Override
    public void setWatermark(Watermark watermark) {
        delegate.setWatermark(watermark);
    }

    @Override
    public void setEffect(Effect effect) {
        delegate.setEffect(effect);
    }

    @Override
    public void setPacker(Packer packer) {
        delegate.setPacker(packer);
    }

    @Override
    public void setSender(Sender sender) {
        delegate.setSender(sender);
    }

    @Override
    public void setOnAudioDenoiseListener(OnAudioDenoiseListener l) {
        delegate.setOnAudioDenoiseListener(l);
    }

    @Override
    public void pausePreview() {
        delegate.pausePreview();
    }

    @Override
    public boolean isRecording() {
        return delegate.isRecording();
    }

    /**
     * Acts only when called: this class does not override onTouchEvent, so touches reach the
     * delegate only when a caller passes them here.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return delegate.handleTouchEvent(event);
    }
}
