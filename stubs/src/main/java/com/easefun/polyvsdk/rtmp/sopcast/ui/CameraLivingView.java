// Stand-in for the Polyv RTMP SDK's SopCast engine (com.easefun.polyvsdk.rtmp.sopcast, not served; the real one drives
// the camera, the encoders and the RTMP stack through native code): the live camera view. It keeps the settings,
// effect, watermark, packer, sender and listeners it is given. There is no camera engine here, so opening the camera
// reports "no camera" to the open listener, and starting a stream without an open camera reports a start failure.
package com.easefun.polyvsdk.rtmp.sopcast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.rtmp.sopcast.audio.OnAudioDenoiseListener;
import com.easefun.polyvsdk.rtmp.sopcast.camera.CameraData;
import com.easefun.polyvsdk.rtmp.sopcast.camera.CameraDataManager;
import com.easefun.polyvsdk.rtmp.sopcast.camera.CameraOpenListener;
import com.easefun.polyvsdk.rtmp.sopcast.camera.focus.FocusPieRing;
import com.easefun.polyvsdk.rtmp.sopcast.configuration.AudioConfiguration;
import com.easefun.polyvsdk.rtmp.sopcast.configuration.CameraConfiguration;
import com.easefun.polyvsdk.rtmp.sopcast.configuration.VideoConfiguration;
import com.easefun.polyvsdk.rtmp.sopcast.stream.packer.Packer;
import com.easefun.polyvsdk.rtmp.sopcast.stream.sender.Sender;
import com.easefun.polyvsdk.rtmp.sopcast.video.TakePictureListener;
import com.easefun.polyvsdk.rtmp.sopcast.video.effect.Effect;
import com.easefun.polyvsdk.rtmp.sopcast.watermark.Watermark;

public class CameraLivingView extends FrameLayout {

    /** Told whether the stream started; errCode 1 camera not open, 2 no packer or sender. */
    public interface LivingStartListener {
        void onLivingStartFail(int errCode);

        void onLivingStartSuccess();
    }

    public static final int NO_CAMERA = 2;
    public static final int START_FAIL_CAMERA = 1;
    public static final int START_FAIL_STREAM = 2;

    private AudioConfiguration audioConfiguration;
    private CameraConfiguration cameraConfiguration;
    private VideoConfiguration videoConfiguration;
    private TakePictureListener takePictureListener;
    private FocusPieRing focusPieRing;
    private LivingStartListener livingStartListener;
    private CameraOpenListener cameraOpenListener;
    private OnAudioDenoiseListener audioDenoiseListener;
    private Watermark watermark;
    private Effect effect;
    private Packer packer;
    private Sender sender;
    private boolean muted;
    private int aspectRatio;
    private int videoBps;
    private boolean recording;
    private boolean paused;

    public CameraLivingView(Context context) {
        super(context);
    }

    public CameraLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraLivingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init() {
        recording = false;
        paused = false;
    }

    /** Opens the camera for the preview. */
    public void startCapture() {
        if (cameraConfiguration != null) {
            CameraDataManager.getInstance().setLandscape(cameraConfiguration.orientation == CameraConfiguration.CameraOrientation.LANDSCAPE);
        }
        CameraDataManager.getInstance().setCameraData(null);
        if (cameraOpenListener != null) {
            cameraOpenListener.onOpenFail(NO_CAMERA);
        }
    }

    public void start() {
        LivingStartListener l = livingStartListener;
        // startCapture in this stub stores no camera data and reports a failed open, so start gets
        // past this check only if other code has set camera data; with a real camera engine the
        // stream can start once the camera has opened.
        if (CameraDataManager.getInstance().getCameraData() == null) {
            if (l != null) l.onLivingStartFail(START_FAIL_CAMERA);
            return;
        }
        if (packer == null || sender == null) {
            if (l != null) l.onLivingStartFail(START_FAIL_STREAM);
            return;
        }
        packer.start();
        sender.start();
        recording = true;
        if (l != null) l.onLivingStartSuccess();
    }

    public void stop() {
        if (packer != null) packer.stop();
        if (sender != null) sender.stop();
        recording = false;
    }

    public void pausePreview() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void release() {
        stop();
        CameraDataManager.getInstance().setCameraData(null);
    }

    /** No optional engine feature (flash, focus, ...) is available here. */
    public boolean isFeatureSupported(int feature) {
        return false;
    }

    public void switchCamera() {
        if (cameraConfiguration == null) {
            return;
        }
        CameraConfiguration.CameraFacing other = cameraConfiguration.facing == CameraConfiguration.CameraFacing.BACK
                ? CameraConfiguration.CameraFacing.FRONT : CameraConfiguration.CameraFacing.BACK;
        cameraConfiguration = new CameraConfiguration.CameraConfigurationBuilder()
                .setPreview(cameraConfiguration.width, cameraConfiguration.height)
                .setFps(cameraConfiguration.fps)
                .setOrientation(cameraConfiguration.orientation)
                .setFacing(other)
                .build();
        if (CameraDataManager.getInstance().getCameraData() != null && cameraOpenListener != null) {
            cameraOpenListener.onCameraChange();
        }
    }

    /** Changes the video bitrate (kbps) while streaming; false when not streaming. */
    public boolean setVideoBps(int bps) {
        if (!recording || bps <= 0) {
            return false;
        }
        // Only this field changes, and getVideoBps reports it; this stub has no encoder, so the
        // stream's bitrate is not changed.
        videoBps = bps;
        return true;
    }

    public int getVideoBps() {
        return videoBps != 0 ? videoBps : videoConfiguration != null ? videoConfiguration.bps : 0;
    }

    public void setMuted(boolean isMuted) {
        muted = isMuted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    public void setAudioConfiguration(AudioConfiguration audioConfiguration) {
        this.audioConfiguration = audioConfiguration;
    }

    public void setCameraConfiguration(CameraConfiguration cameraConfiguration) {
        this.cameraConfiguration = cameraConfiguration;
    }

    public void setVideoConfiguration(VideoConfiguration videoConfiguration) {
        this.videoConfiguration = videoConfiguration;
        videoBps = 0;
    }

    public void setTakePictureListener(TakePictureListener listener) {
        takePictureListener = listener;
    }

    public void setFocusPieRing(FocusPieRing focusPieRing) {
        this.focusPieRing = focusPieRing;
    }

    public void setLivingStartListener(LivingStartListener listener) {
        livingStartListener = listener;
    }

    public void setCameraOpenListener(CameraOpenListener listener) {
        cameraOpenListener = listener;
    }

    public void setWatermark(Watermark watermark) {
        this.watermark = watermark;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public Effect getEffect() {
        return effect;
    }

    public void setPacker(Packer packer) {
        this.packer = packer;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public CameraData getCameraData() {
        return CameraDataManager.getInstance().getCameraData();
    }

    public void setOnAudioDenoiseListener(OnAudioDenoiseListener l) {
        audioDenoiseListener = l;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Tap-to-focus needs the camera; without one the touch is not consumed. */
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }
}
