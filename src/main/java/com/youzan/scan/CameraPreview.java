/*
 * Shows the first back-facing camera's preview in a SurfaceView and passes frames to a preview
 * callback. startPreview records the request, and if the surface is not ready yet, surfaceCreated
 * resumes it. Opening the camera then sets display orientation, picks a preview size, attaches the
 * surface and callback, and starts a repeating autofocus loop. stopPreview releases the camera
 * entirely, so each start reopens it, and a listener hears only when the open/closed state flips.
 */
package com.youzan.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private int cameraOrientation;

    private boolean surfaceReady;
    private boolean previewRequested;
    private boolean previewing;

    private onPreviewStateChangeListener stateListener;
    private Camera.PreviewCallback previewCallback;

    private final Handler handler = new Handler();

    private final Runnable autoFocusRetry = new Runnable() {
        @Override
        public void run() {
            requestAutoFocus();
        }
    };

    /**
     * Each finished focus request, successful or not, schedules another one second later; the loop
     * ends when requestAutoFocus finds the camera closed.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            handler.postDelayed(autoFocusRetry, 1000L);
        }
    };

    private Camera.CameraInfo cameraInfo;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    private void requestAutoFocus() {
        if (!isCameraOpen()) {
            return;
        }

        try {
            camera.autoFocus(autoFocusCallback);
        } catch (Exception ignored) {
            handler.postDelayed(autoFocusRetry, 1000L);
        }
    }

    /**
     * Keeps previewing in step with whether the camera is open and calls the listener only on a
     * change, so repeated starts or stops fire it once; with no listener set the field is not
     * updated.
     */
    private void notifyPreviewState() {
        if (stateListener == null) {
            return;
        }

        boolean cameraOpen = isCameraOpen();
        if (previewing == cameraOpen) {
            return;
        }

        previewing = !previewing;
        stateListener.onStateChanged(previewing);
    }

    // Opens the first back-facing camera.
    private boolean openCamera() {
        int number = Camera.getNumberOfCameras();
        if (number == 0) {
            return false;
        }

        Camera.CameraInfo info = null;
        int infoIndex;
        // The loop stops at the first back-facing camera; if none is found it leaves infoIndex
        // equal to number, which the check below turns into false.
        for (infoIndex = 0; infoIndex < number; infoIndex++) {
            info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(infoIndex, info);
            } catch (Exception e) {
                Log.d("CameraPreview", "failed getCameraInfo", e);
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }

        if (infoIndex >= number) {
            return false;
        }

        try {
            camera = Camera.open(infoIndex);
            cameraInfo = info;
        } catch (Exception e) {
            return false;
        }
        return camera != null;
    }

    private void setCameraDisplayOrientation() {
        if (camera == null) {
            return;
        }

        try {
            // Works in quarter turns: sensor degrees divided by 90, minus the display rotation,
            // with 4 added so the sum stays non-negative before the modulo. Example: sensor 90 and
            // a display rotation of 0 give (4 + 1 - 0) % 4 = 1, so the preview turns 90 degrees; a
            // display rotation of 1 gives 0.
            int rotation = (4 + cameraInfo.orientation / 90 - ScannerUtils.getDisplayRotation(getContext())) % 4;
            cameraOrientation = rotation;
            camera.setDisplayOrientation(cameraOrientation * 90);
        } catch (Exception e) {
            Log.d("CameraPreview", "failed to set orientation", e);
        }
    }

    private void configurePreviewSize() {
        if (camera == null) {
            return;
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            int orientation = cameraOrientation;
            Point size = new Point(getWidth(), getHeight());
            // An odd quarter-turn count means the sensor sits at 90 or 270 degrees to the view, so
            // the sides are swapped before matching; a 1080x1920 view with orientation 1 is
            // matched as 1920x1080.
            if (orientation % 2 != 0) {
                size.set(getHeight(), getWidth());
            }
            Point optimalSize = ScannerUtils.findBestPreviewSize(parameters, size);
            parameters.setPreviewSize(optimalSize.x, optimalSize.y);
            camera.setParameters(parameters);
        } catch (Exception e) {
            Log.d("CameraPreview", "failed to set preview size", e);
        }
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        // Stored so startPreview can attach it after opening the camera; it is installed at once
        // only if the camera is already open.
        previewCallback = callback;
        if (!isCameraOpen()) {
            return;
        }
        camera.setPreviewCallback(callback);
    }

    public void setPreviewStateListener(onPreviewStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (previewRequested) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    public synchronized boolean isCameraOpen() {
        return camera != null;
    }

    public void startPreview() {
        previewRequested = true;
        // Without a surface, the request waits for surfaceCreated; if the camera is already open,
        // nothing restarts, so callers that want a fresh preview call stopPreview first.
        if (!surfaceReady || isCameraOpen()) {
            notifyPreviewState();
            return;
        }

        if (camera != null || openCamera()) {
            setCameraDisplayOrientation();
            configurePreviewSize();
            try {
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
                camera.setPreviewCallback(previewCallback);
            } catch (Exception e) {
                // A camera that failed to start is released and cleared so a later startPreview
                // can reopen it.
                try {
                    camera.release();
                    camera = null;
                } catch (Exception ignored) {
                }
                return;
            }
            requestAutoFocus();
            notifyPreviewState();
            return;
        }
        notifyPreviewState();
    }

    public void stopPreview() {
        previewRequested = false;
        // Dropping the callback means a later startPreview runs without one unless
        // setPreviewCallback is called again.
        previewCallback = null;

        if (camera == null) {
            notifyPreviewState();
            return;
        }

        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception ignored) {
        }
        notifyPreviewState();
    }

    public interface onPreviewStateChangeListener {
        void onStateChanged(boolean previewing);
    }
}
