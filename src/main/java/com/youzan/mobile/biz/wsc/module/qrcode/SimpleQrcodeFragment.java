/*
 * Shows the share content as a bare QR code sized from the screen width and lets the user save the
 * image view to the gallery. After the view is created, a worker thread builds the bitmap and
 * reports through UpdateHandler, which toggles the spinner and reveals the code, tips and save
 * button. Saving needs the storage permission; when it is missing, the request's grant callback
 * performs the save instead.
 */
package com.youzan.mobile.biz.wsc.module.qrcode;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.zui.ProgressWheel;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.dornevik.kdt.medium.utils.QrcodeUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.lang.ref.WeakReference;
import java.util.List;

public class SimpleQrcodeFragment extends BaseFragment implements PermissionCallbacks {

    /**
     * Written by the worker thread and read by UpdateHandler on the main thread after the ready
     * message.
     */
    private Bitmap qrcodeBitmap = null;
    private String qrcodeContent;
    private Button saveButton;
    private TextView shareTips;
    private ImageView qrcodeImage;
    private View qrcodeLayout;
    private ProgressWheel progressWheel;
    /**
     * Message codes for UpdateHandler; the worker sends loading, then loaded, and sends ready
     * last only when the code was created.
     */
    private static int msgReady = 1;
    private static int msgLoading = 2;
    private static int msgLoaded = 3;

    /**
     * Created with the fragment, so it uses the looper of the thread that constructs it. It holds
     * the fragment only weakly, so a pending message does not keep a strong reference.
     */
    private UpdateHandler updateHandler = new UpdateHandler(this);

    private ViewGroup.LayoutParams imageLayoutParams;

    /**
     * The content is also stored in arguments under qrcode_content, so onViewCreated can recover
     * it when the field is null after recreation.
     */
    public static SimpleQrcodeFragment newInstance(String qrcodeContent) {
        SimpleQrcodeFragment fragment = new SimpleQrcodeFragment();
        fragment.qrcodeContent = qrcodeContent;
        Bundle args = new Bundle();
        args.putString("qrcode_content", qrcodeContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void hideProgress() {
        progressWheel.stopSpinning();
    }

    @Override
    public void showProgress() {
        progressWheel.spin();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_sdk_fragment_simple_qrcode, container, false);
        saveButton = (Button) view.findViewById(R.id.save_to_gallery);
        shareTips = (TextView) view.findViewById(R.id.share_tips);
        qrcodeImage = (ImageView) view.findViewById(R.id.qrcode_imageview);
        qrcodeLayout = view.findViewById(R.id.qrcode_layout);
        progressWheel = (ProgressWheel) view.findViewById(R.id.fragment_simple_qrcode_progressbar);
        return view;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
        ZanPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.item_sdk_permission_denied_notice, getString(R.string.item_sdk_app_name)),
                R.string.item_sdk_settings,
                R.string.item_sdk_cancel,
                deniedPermissions,
                null);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only request code 26, the one sent by the save button, triggers the save.
        if (26 == requestCode) {
            QrcodeUtils.saveViewAsImage(getContext(), qrcodeImage);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field is null in a fragment rebuilt without newInstance; the stored argument
        // restores it.
        if (qrcodeContent == null && getArguments() != null) {
            qrcodeContent = getArguments().getString("qrcode_content");
        }
        // The layout, tips and button stay hidden until the worker's ready message, which is sent
        // only after a code was created.
        qrcodeLayout.setVisibility(View.GONE);
        shareTips.setVisibility(View.GONE);
        final double qrcodeLayoutProportion = 0.72;
        final double qrcodeProportion = 0.7;
        ViewGroup.LayoutParams layoutParams = qrcodeLayout.getLayoutParams();
        // Both sides come from the screen width, so the boxes are square: on a 1080 px screen the
        // layout is 777 px and the image 756 px.
        layoutParams.height = (int) (ViewUtils.getScreenWidth(getContext()) * qrcodeLayoutProportion);
        //noinspection SuspiciousNameCombination
        layoutParams.width = (int) (ViewUtils.getScreenWidth(getContext()) * qrcodeLayoutProportion);
        qrcodeLayout.setLayoutParams(layoutParams);

        imageLayoutParams = qrcodeImage.getLayoutParams();
        imageLayoutParams.height = (int) (ViewUtils.getScreenWidth(getContext()) * qrcodeProportion);
        //noinspection SuspiciousNameCombination
        imageLayoutParams.width = (int) (ViewUtils.getScreenWidth(getContext()) * qrcodeProportion);

        qrcodeImage.setLayoutParams(imageLayoutParams);

        saveButton.setVisibility(View.GONE);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    updateHandler.sendEmptyMessage(msgLoading);
                    // The code is generated at the image's pixel width taken from
                    // imageLayoutParams, so those params must be set before the thread starts.
                    qrcodeBitmap = QrcodeUtils.createQrBitmap(qrcodeContent, imageLayoutParams.width, 2, Color.WHITE);
                    updateHandler.sendEmptyMessage(msgLoaded);
                    // Sent only after success, so the layout and save button never show an
                    // empty image.
                    updateHandler.sendEmptyMessage(msgReady);
                } catch (WriterException e) {
                    e.printStackTrace();
                    updateHandler.sendEmptyMessage(msgLoaded);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    updateHandler.sendEmptyMessage(msgLoaded);
                }
            }
        };
        new Thread(task).start();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                if (ZanPermissions.hasPermissions(getContext(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    // The saved image is taken from the ImageView, not from qrcodeBitmap, so
                    // nothing is saved before the ready message has set the bitmap.
                    QrcodeUtils.saveViewAsImage(getContext(), qrcodeImage);
                } else {
                    ZanPermissions.requestPermissions(SimpleQrcodeFragment.this, 26,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
            }
        });
    }

    static class UpdateHandler extends Handler {
        private final WeakReference<SimpleQrcodeFragment> fragmentRef;

        UpdateHandler(SimpleQrcodeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null reference means the fragment has been garbage-collected, and the message is
            // dropped.
            SimpleQrcodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Messages arrive in the order the worker sent them (loading, loaded, then ready),
                // so the spinner is off before the code is revealed.
                if (msgReady == msg.what) {
                    fragment.saveButton.setVisibility(View.VISIBLE);
                    fragment.qrcodeLayout.setVisibility(View.VISIBLE);
                    fragment.qrcodeImage.setImageBitmap(fragment.qrcodeBitmap);
                    fragment.shareTips.setVisibility(View.VISIBLE);
                } else if (msgLoading == msg.what) {
                    fragment.showProgress();
                } else if (msgLoaded == msg.what) {
                    fragment.hideProgress();
                }
            }
        }
    }
}
