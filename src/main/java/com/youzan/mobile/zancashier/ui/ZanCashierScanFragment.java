/*
 * Camera scanning screen for the cashier flow. It asks for the camera permission, runs the camera
 * preview, feeds each preview frame to a ScanViewModel for decoding, and reports decoded text to
 * the host through postSharedData. onResume checks the permission and starts the preview; onPause
 * stops it. Camera calls made before the view exists are remembered in pendingPreview and replayed
 * in initView. The decoded flag keeps the camera from reopening once a result has been found.
 * Arguments set the hint, finder size, amount and what happens after a decode.
 */
package com.youzan.mobile.zancashier.ui;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zancashier.R;
import com.youzan.mobile.zancashier.base.ZanCashierBaseFragment;
import com.youzan.mobile.zancashier.util.ZanCashierDensityUtils;
import com.youzan.mobile.zancashier.util.ZanCashierUtils;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.RationaleCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.scan.AbsFinderView;
import com.youzan.scan.BeepManager;
import com.youzan.scan.CameraPreview;
import com.youzan.scan.DecoderData;
import com.youzan.scan.FinderView;
import com.youzan.scan.OnDecodedListener;
import com.youzan.scan.ScanViewModel;
import com.youzan.scan.ScannerUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ZanCashierScanFragment extends ZanCashierBaseFragment
        implements PermissionCallbacks, View.OnClickListener {
    @Retention(RetentionPolicy.SOURCE)
    public @interface FinderSize {

    }
    private static final String[] permissions = new String[]{Manifest.permission.CAMERA};

    private ScanViewModel viewModel;
    private CameraPreview cameraPreview;
    private FinderView finderView;
    private View permissionButton;

    /**
     * Set while a permission request is outstanding, so repeated onResume calls do not request
     * again. It is cleared on grant, or 500 ms after the rationale dialog is answered.
     */
    private boolean permissionRequestPending;

    private String finderHint;
    /**
     * Value 1 selects a 290dp finder and 3 a 190dp one. Anything else, including the default 2,
     * gives 240dp; see applyFinderSize.
     */
    private int finderSize = 2;

    String scannerPrefix = "//scanner";
    String typeSelectionPath = scannerPrefix + "/type_selection";

    private BeepManager beepManager;
    /**
     * Set when startCamera is called before the view exists. initView then starts the camera with
     * the remembered callback flag in pendingCallbackEnabled.
     */
    private boolean pendingPreview;
    private boolean pendingCallbackEnabled;
    private OnDecodedListener decodedListener;
    /**
     * Once true, startPreview no longer opens the camera, so resuming the fragment after a result
     * does not scan again.
     */
    private boolean decoded = false;


    private String clickContent;
    private String searchHint;

    /**
     * -1 means no amount was given. initView hides the amount row for any value of zero or below.
     */
    private Long amount = -1L;

    private LinearLayout amountContainer;
    private TextView amountText;
    private boolean searchVisible;

    private ImageView previewIndicator;
    private ImageView previewQrcodeView;

    private View backView;
    /**
     * When true, a decode is posted but the fragment stays open; see SimpleResultListener.
     */
    private boolean pauseAfterDecode;

    /**
     * Runs for each preview frame. It packs the raw bytes with the preview size, camera
     * orientation, finder rectangle, view size and display rotation, then hands them to the view
     * model. Any exception while reading camera parameters or the views drops that frame instead
     * of escaping the callback.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            DecoderData decoderData = null;
            try {
                Camera.Size size = camera.getParameters().getPreviewSize();
                decoderData =
                        DecoderData.newBuilder()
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


    private boolean withSelection = false;
    private boolean hideCancelButton = false;


    /**
     * Returns true only when the permission is already held. Otherwise it starts a single request
     * and returns false, leaving the preview to onPermissionsGranted. While that request is
     * pending, further calls just return false.
     */
    private boolean requestCameraPermission() {
        if (ZanPermissions.hasPermissions(getContext(), permissions)) {
            return true;
        }
        if (permissionRequestPending) {
            return false;
        }
        ZanPermissions.requestPermissions(this, 241, permissions);
        permissionRequestPending = true;
        return false;
    }

    /**
     * Installs the default listener unless one was already set, then observes decoded text for
     * this fragment's lifecycle. A non-empty result marks the scan done, stops the preview, beeps
     * and vibrates, and forwards the text. Results arriving after the activity is gone, and empty
     * strings, are ignored.
     */
    private void setupViewModel() {
        if (this.decodedListener == null) {
            this.decodedListener = new SimpleResultListener();
        }
        this.viewModel = ViewModelProviders.of(this).get(ScanViewModel.class);
        viewModel.getDecodedText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String result) {
                if (getActivity() == null) {
                    return;
                }
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // Set before stopPreview, so a later onResume skips startCamera.
                decoded = true;
                stopPreview();
                beepManager.beepAndVibrate();
                if (decodedListener != null) {
                    decodedListener.onDecoded(result);
                }
            }
        });
    }


    /**
     * Opens this app's system settings page so the user can grant the camera permission by hand.
     * It uses the same request code, 241, as the permission request.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
        intent.setData(uri);
        startActivityForResult(intent, 241);
    }

    /**
     * Hides the permission button and opens the camera with the frame callback attached, unless a
     * result has already been decoded.
     */
    private void startPreview() {
        permissionButton.setVisibility(View.INVISIBLE);
        if (!decoded)
            startCamera(true);
    }

    /**
     * Runs right after bindViews, so every view field is already set. It wires the click and
     * preview-state listeners, replays a deferred startCamera, and reads the arguments. It then
     * applies the amount, hint, finder size and QR preview icon.
     */
    private void initView() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                ZanCashierUtils.Companion.log("finish page");
                Activity activity = getActivity();
                if (activity != null){
                    activity.finish();
                }
            }
        });
        cameraPreview.setPreviewStateListener(new CameraPreview.onPreviewStateChangeListener() {
            @Override
            public void onStateChanged(boolean previewState) {
                setFinderVisible(previewState);
            }
        });

        // Tapping the QR preview icon posts scan_result = qrcode instead of a scanned value, then
        // closes the fragment.
        previewQrcodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                ZanCashierUtils.Companion.log("mPreviewQrcodeIv clicked");
                Bundle bundle = new Bundle();
                bundle.putString("scan_result", "qrcode");
                postSharedData(bundle);
                removeFragment();
            }
        });

        // A new BeepManager is created for each view and released in onDestroyView.
        beepManager = new BeepManager(getActivity());
        if (pendingPreview) {
            startCamera(pendingCallbackEnabled);
            pendingPreview = false;
        }

        // Arguments are parsed only here, after the views exist, because parseArguments writes the
        // hint into finderView.
        parseArguments(getArguments());

        // Example: params {"amount":1234} gives amount 1234, so the row shows ¥ followed by
        // formatAmount(1234). Without params, amount stays -1 and the row is hidden.
        if (amount <= 0) {
            amountContainer.setVisibility(View.GONE);
        } else {
            amountContainer.setVisibility(View.VISIBLE);
            amountText.setText(String.format("¥%s", ZanCashierUtils.Companion.formatAmount(amount)));
        }

        if (!TextUtils.isEmpty(finderHint)) {
            finderView.setHint(finderHint);
        }


        applyFinderSize(finderSize, finderView);
        permissionButton.setOnClickListener(this);

        // The QR preview icon and its indicator appear only when a config exists and enables them.
        // INVISIBLE keeps their layout space when they are hidden.
        if (ZanCashierUtils.Companion.getConfig() != null && ZanCashierUtils.Companion.getConfig().isQrcodePreviewEnabled()) {
            previewIndicator.setVisibility(View.VISIBLE);
            previewQrcodeView.setVisibility(View.VISIBLE);
        } else {
            previewIndicator.setVisibility(View.INVISIBLE);
            previewQrcodeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The finder overlay follows the preview state reported by CameraPreview, and uses GONE while
     * the preview is off.
     */
    private void setFinderVisible(boolean previewState) {
        if (previewState) {
            getFinderView().setVisibility(View.VISIBLE);
        } else {
            getFinderView().setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zan_cashier_sdk_fragment_scanner_scan;
    }

    public AbsFinderView getFinderView() {
        return finderView;
    }

    /**
     * Without a view there is no camera to stop, so this only cancels a deferred start.
     */
    public void stopPreview() {
        if (getView() == null) {
            pendingPreview = false;
            return;
        }
        cameraPreview.stopPreview();
    }

    /**
     * Before the view exists, the request is stored for initView to replay. Otherwise a running
     * camera is stopped first, the frame callback is attached only when preview is true, and the
     * preview is started.
     */
    public void startCamera(boolean preview) {
        if (getView() == null) {
            pendingPreview = true;
            pendingCallbackEnabled = preview;
            return;
        }
        if (cameraPreview.isCameraOpen()) {
            stopPreview();
        }
        if (preview) {
            cameraPreview.setPreviewCallback(previewCallback);
        }
        cameraPreview.startPreview();
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Only the permission button is handled here; it opens the app settings page.
        if (v.getId() == R.id.scanner_obtain_permission) {
            openAppSettings();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViewModel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the BeepManager that initView created for this view.
        this.beepManager.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera whenever the fragment leaves the foreground; onResume restarts it.
        stopPreview();
    }

    /**
     * Shows the manual permission button and a rationale dialog that names the app. Either answer
     * clears permissionRequestPending after 500 ms, if the activity is still alive and not
     * finishing, so the next onResume may request again. The positive answer also opens the
     * settings page.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        permissionButton.setVisibility(View.VISIBLE);
        ZanPermissions.showRationaleDialog(this,
                getString(R.string.permission_denied_notice,
                        getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager())),
                R.string.permission_setting,
                android.R.string.cancel,
                perms,
                new RationaleCallbacks() {
                    @Override
                    public void onRationaleNegative() {
                        resetPermissionRequest();
                    }

                    @Override
                    public void onRationalePositive() {
                        openAppSettings();
                        resetPermissionRequest();
                    }

                    private void resetPermissionRequest() {
                        permissionButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    permissionRequestPending = false;
                                }
                            }
                        }, 500);
                    }
                });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The preview starts 500 ms later, and only if the activity is still present and not
        // finishing.
        permissionRequestPending = false;
        permissionButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    startPreview();
                }
            }
        }, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Delegates the result to ZanPermissions, passing this fragment as the
        // PermissionCallbacks.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview starts here only if the permission is already held; otherwise the grant
        // callback starts it.
        if (requestCameraPermission()) {
            startPreview();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initView();
    }


    /**
     * The finder is always square, with sizes converted from dp to pixels. For example, size 3
     * gives 190dp by 190dp; unknown values fall back to 240dp.
     */
    private void applyFinderSize(@FinderSize int size, FinderView view) {
        switch (size) {
            case 1:
                view.setFinderSize(ZanCashierDensityUtils.Companion.dpToPx(getContext(), 290.0),
                        ZanCashierDensityUtils.Companion.dpToPx(getContext(), 290.0));
                break;
            case 3:
                view.setFinderSize(ZanCashierDensityUtils.Companion.dpToPx(getContext(), 190.0),
                        ZanCashierDensityUtils.Companion.dpToPx(getContext(), 190.0));
                break;
            default:
                view.setFinderSize(ZanCashierDensityUtils.Companion.dpToPx(getContext(), 240.0),
                        ZanCashierDensityUtils.Companion.dpToPx(getContext(), 240.0));
                break;
        }
    }

    /**
     * Only the hint and the params JSON are set here. Other keys read by parseArguments keep their
     * defaults unless the caller adds them.
     */
    public static ZanCashierScanFragment newInstance(String hint, String insightParams) {
        Bundle bundle = new Bundle();
        bundle.putString("finder_hint", hint);
        bundle.putString("params", insightParams);
        ZanCashierScanFragment fragment = new ZanCashierScanFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null bundle leaves every field at its initial value. Keys missing from the bundle fall
     * back to an empty hint, finder size 2 and false flags, while withSelection keeps its current
     * value.
     */
    private void parseArguments(
            @Nullable Bundle arguments) {
        if (arguments == null) {
            return;
        }
        parseParams(arguments);
        withSelection = arguments.getBoolean("with_selection", withSelection);
        finderHint = arguments.getString("finder_hint", "");
        finderSize = arguments.getInt("finder_size", 2);
        clickContent = arguments.getString("click_content", "");
        hideCancelButton = arguments.getBoolean("hide_cancel_button", false);
        pauseAfterDecode = arguments.getBoolean("KEY_PAUSE_AFTER_DECODE", false);
        searchVisible = arguments.getBoolean("KEY_SEARCH_VISIABLE", false);
        searchHint = arguments.getString("KEY_SEARCH_HINT", "");
        if (!TextUtils.isEmpty(finderHint)) {
            finderView.setHint(finderHint);
        }
    }

    private void parseParams(@Nullable Bundle arguments) {
        // params is read as a JSON object and its amount as a long. Any parse failure is ignored
        // and leaves amount unchanged.
        String params = arguments.getString("params", "");
        if (TextUtils.isEmpty(params)) {
            return;
        }
        try {
            amount = JSON.parseObject(params).getLongValue("amount");
            ZanCashierUtils.Companion.log("parseParams amount is " + amount);
        } catch (Exception ignored) {
        }
    }

    /**
     * Must run before initView, which uses every field set here.
     */
    private void bindViews(View view) {
        backView = view.findViewById(R.id.backView);
        amountContainer = (LinearLayout) view.findViewById(R.id.container_scan_amount);
        amountText = (TextView) view.findViewById(R.id.tv_scan_amount);
        finderView = (FinderView) view.findViewById(R.id.finder_view);

        cameraPreview = (CameraPreview) view.findViewById(R.id.preview_view);

        previewQrcodeView = (ImageView) view.findViewById(R.id.iv_qrcode_preview);
        previewIndicator = (ImageView) view.findViewById(R.id.iv_qrcode_preview_indicator);
        permissionButton = view.findViewById(R.id.scanner_obtain_permission);
    }

    /**
     * Default decode handler. With pauseAfterDecode, it posts the content as input_content and
     * keeps the fragment open. Otherwise it posts the content and removes the fragment, but only
     * when withSelection is false; when withSelection is true, nothing is posted.
     */
    private class SimpleResultListener implements OnDecodedListener {

        @Override
        public void onDecoded(String content) {
            if (pauseAfterDecode) {
                Bundle bundle = new Bundle();
                bundle.putString("input_content", content);
                postSharedData(bundle);
            } else {
                if (!withSelection) {
                    Bundle bundle = new Bundle();
                    bundle.putString("input_content", content);
                    postSharedData(bundle);
                    removeFragment();
                }
            }
        }
    }
}
