/*
 * Runs a scanning session. The camera preview sends each frame, wrapped in DecoderData, to a
 * ScanViewModel; the view model's decoded text stops the camera, beeps and vibrates, then goes to
 * the OnDecodedListener. startScanning and stopScanning may be called before the view exists, in
 * which case a start is held in pendingStart and replayed in onViewCreated. The stopped flag gates
 * results, so text arriving after a stop is ignored.
 */
package com.youzan.scan;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class CaptureFragment extends Fragment {

    private ScanViewModel viewModel;
    private OnDecodedListener decodedListener;

    private boolean pendingStart;
    private boolean pendingPreviewCallback;

    private boolean paused = false;
    private boolean stopped = false;

    private BeepManager beepManager;

    private IScanResultListener scanResultListener;
    private CameraPreview cameraPreview;
    private AbsFinderView finderView;


    /**
     * Called from onCreate, so the observers are registered once per fragment, with the fragment
     * as their lifecycle owner.
     */
    private void observeViewModel() {
        viewModel = ViewModelProviders.of(this)
                .get(ScanViewModel.class);
        viewModel.getDecodedText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String text) {
                if (getActivity() == null) {
                    return;
                }
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Results are dropped while scanning is stopped.
                if (stopped) {
                    return;
                }
                // Stopping first releases the camera, so no more frames are decoded while the
                // listener handles this text.
                stopScanning();
                beepManager.beepAndVibrate();

                if (decodedListener != null) {
                    decodedListener.onDecoded(text);
                }
            }
        });
        viewModel.getScanResult().observe(this, new Observer<ScanResult>() {
            @Override
            public void onChanged(@Nullable ScanResult s) {
                if (scanResultListener != null) {
                    scanResultListener.onScanResult(s);
                }
            }
        });
    }

    /**
     * The finder overlay follows the preview state reported by CameraPreview and is hidden
     * whenever the camera is closed.
     */
    private void setFinderVisible(boolean visible) {
        if (visible) {
            getFinderView().setVisibility(View.VISIBLE);
        } else {
            getFinderView().setVisibility(View.GONE);
        }
    }

    public AbsFinderView getFinderView() {
        return finderView;
    }

    public boolean isPreviewing() {
        if (getView() == null) {
            return false;
        }
        return cameraPreview.isCameraOpen();
    }

    public void stopScanning() {
        stopped = true;
        if (getView() == null) {
            // Cancels a start that was queued before the view existed.
            pendingStart = false;
            return;
        }
        cameraPreview.stopPreview();
    }

    public void startScanning(boolean setCallback) {
        // Without a view yet, remember the request and run it in onViewCreated.
        if (getView() == null) {
            pendingStart = true;
            pendingPreviewCallback = setCallback;
            return;
        }

        // CameraPreview.startPreview does nothing while the camera is open, so an open camera is
        // released first; that stop also clears the preview callback, which is why the callback is
        // set only after it.
        if (cameraPreview.isCameraOpen()) {
            stopScanning();
        }
        if (setCallback) {
            cameraPreview.setPreviewCallback(previewFrameCallback);
        }
        // Cleared before the preview starts, so results from the new session are accepted.
        stopped = false;
        cameraPreview.startPreview();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observeViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_capture, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released with the view; onViewCreated builds a new BeepManager when a view
        // is created again.
        beepManager.close();
    }

    @Override
    @AutoTrackInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        finderView = view.findViewById(R.id.finder_view);
        cameraPreview = view.findViewById(R.id.preview_view);
        cameraPreview.setPreviewStateListener(new CameraPreview.onPreviewStateChangeListener() {
            @Override
            public void onStateChanged(boolean previewing) {
                setFinderVisible(previewing);
            }
        });
        beepManager = new BeepManager(getActivity());
        // Replays a start requested while there was no view, with the callback choice given at
        // that time.
        if (pendingStart) {
            startScanning(pendingPreviewCallback);
            pendingStart = false;
        }
    }

    public void setOnDecodedListener(OnDecodedListener listener) {
        decodedListener = listener;
    }

    private final Camera.PreviewCallback previewFrameCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // For each frame this reads the preview size from the camera parameters and the
            // finder's rectangle, size and display rotation; if any of these throws, the frame is
            // logged and skipped rather than breaking the camera callback.
            DecoderData decoderData = null;
            try {
                Camera.Size size = camera.getParameters().getPreviewSize();
                decoderData = DecoderData.newBuilder()
                        .setFrame(data)
                        .setPreviewSize(new Point(size.width, size.height))
                        .setOrientation(cameraPreview.getCameraOrientation())
                        .setPreviewRect(getFinderView().getPreviewRect())
                        .setViewSize(new Point(getFinderView().getWidth(), getFinderView().getHeight()))
                        .setDisplayRotation(ScannerUtils.getDisplayRotation(getFinderView().getContext()))
                        .build();
            } catch (Exception e) {
                Log.e("scanner", "failed to retrieve data", e);
            }
            if (decoderData == null) {
                return;
            }
            viewModel.startDecoding(decoderData);
        }
    };
}
