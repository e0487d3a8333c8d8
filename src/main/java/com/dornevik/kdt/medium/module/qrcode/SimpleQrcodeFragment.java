/*
 * Draws a QR code for one content string on a background thread, then lets the user save the shown
 * image once storage permission is granted. onCreateView binds the views. onViewCreated restores
 * the content, sizes the frame and image from the screen width, hides them, and starts a worker
 * thread that builds the bitmap. The worker reports through UpdateHandler with MSG_START, MSG_STOP
 * and, on success, MSG_DONE, so every view change happens on the handler's thread. The save click
 * and the permission callbacks share request code 26, which routes a late grant back to the same
 * save call.
 */
package com.dornevik.kdt.medium.module.qrcode;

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
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.utils.QrcodeUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.mobile.zui.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 *  普通二维码
 */
public class SimpleQrcodeFragment extends BaseFragment implements PermissionCallbacks {
    private ImageView qrcodeImage;
    private TextView tipsText;
    private Button saveButton;
    private View qrcodeLayout;
    private ProgressWheel progressWheel;

    /**
     * Written by the worker thread and read by the handler on MSG_DONE; the message is sent only
     * after the assignment.
     */
    private Bitmap bitmap = null;
    private String content;
    /**
     * Kept as a field so the worker thread can read the image width as the target bitmap size.
     */
    private ViewGroup.LayoutParams imageLayoutParams;

    /**
     * The no-arg Handler constructor binds to the looper of the thread that constructs the
     * fragment, which is where handleMessage runs.
     */
    private UpdateHandler handler = new UpdateHandler(this);
    private static int MSG_DONE = 0x01;
    private static int MSG_START = 0x02;
    private static int MSG_STOP = 0x03;

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a destroyed fragment
     * in memory.
     */
    static class UpdateHandler extends Handler {

        private final WeakReference<SimpleQrcodeFragment> fragmentRef;

        UpdateHandler(SimpleQrcodeFragment simpleQrcodeFragment) {
            fragmentRef = new WeakReference<>(simpleQrcodeFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Null once the fragment has been collected; the message is then dropped.
            SimpleQrcodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // MSG_DONE shows the layout and sets the bitmap; it is sent only after generation
                // succeeded.
                if (msg.what == MSG_DONE) {
                    fragment.saveButton.setVisibility(View.VISIBLE);
                    fragment.qrcodeLayout.setVisibility(View.VISIBLE);
                    fragment.qrcodeImage.setImageBitmap(fragment.bitmap);

                    fragment.tipsText.setVisibility(View.VISIBLE);
                } else if (msg.what == MSG_START) {
                    fragment.showProgress();
                } else if (msg.what == MSG_STOP) {
                    fragment.hideProgress();
                }
            }
        }
    }

    /**
     *  显示等待框
     */
    @Override
    public void showProgress() {
        // Called from UpdateHandler on MSG_START, not directly by the worker thread.
        progressWheel.start();
    }

    /**
     * 关闭等待框
     */
    @Override
    public void hideProgress() {
        progressWheel.stop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_simple_qrcode, container, false);
        saveButton = (Button) rootView.findViewById(R.id.save_to_gallery);
        tipsText = (TextView) rootView.findViewById(R.id.share_tips);
        qrcodeImage = (ImageView) rootView.findViewById(R.id.qrcode_imageview);
        qrcodeLayout = rootView.findViewById(R.id.qrcode_layout);
        progressWheel = (ProgressWheel) rootView.findViewById(R.id.fragment_simple_qrcode_progressbar);

        return rootView;
    }

    /**
     * Content is set as a field and in arguments, so it survives if the system recreates the
     * fragment from saved state.
     */
    public static SimpleQrcodeFragment newInstance(String content) {
        SimpleQrcodeFragment fragment = new SimpleQrcodeFragment();
        fragment.content = content;
        Bundle args = new Bundle();
        args.putString("qrcode_content", content);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Builds the notice from the app name and offers a dialog that leads to the system
        // settings.
        String msg = getString(R.string.permission_denied_notice, getString(R.string.app_name));
        ZanPermissions.showSettingsDialog(this, msg, R.string.settings, R.string.cancel, perms, null);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 26 is the code used by the save button's request; other codes are ignored.
        switch (requestCode) {
            case 26:
                QrcodeUtils.saveViewAsImage(activity, qrcodeImage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets ZanPermissions call back onPermissionsGranted or onPermissionsDenied on
        // this fragment.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field set by newInstance takes priority; after recreation it is null and the value
        // comes from the arguments.
        if (content == null && getArguments() != null) {
            content = getArguments().getString("qrcode_content");
        }

        // 设置二维码的尺寸
        qrcodeLayout.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);

        ViewGroup.LayoutParams layout = qrcodeLayout.getLayoutParams();
        // The frame is 72% of the screen width and the image is 70%, leaving a margin; for a
        // 1080-pixel width that gives 777 and 756 after truncation.
        layout.height = (int) ((double) ViewUtils.getScreenWidth(activity) * 0.72);
        layout.width = (int) ((double) ViewUtils.getScreenWidth(activity) * 0.72);
        qrcodeLayout.setLayoutParams(layout);

        imageLayoutParams = qrcodeImage.getLayoutParams();
        imageLayoutParams.height = (int) ((double) ViewUtils.getScreenWidth(activity) * 0.7);
        imageLayoutParams.width = (int) ((double) ViewUtils.getScreenWidth(activity) * 0.7);
        qrcodeImage.setLayoutParams(imageLayoutParams);

        // Together with the frame and tips, it stays hidden until MSG_DONE arrives.
        saveButton.setVisibility(View.GONE);

        Runnable create2dCodeRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(MSG_START);

                    // The bitmap width is the image's layout width, so for a 1080-pixel screen a
                    // 756-pixel code is requested.
                    bitmap = QrcodeUtils.createQrBitmap(content, imageLayoutParams.width,
                            2, Color.WHITE);

                    handler.sendEmptyMessage(MSG_STOP);
                    // Sent only after success, so the layout and save button never show an
                    // empty image.
                    handler.sendEmptyMessage(MSG_DONE);

                } catch (WriterException e) {
                    // On failure only MSG_STOP is sent, so the spinner stops and the code, tips
                    // and save button stay hidden.
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_STOP);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_STOP);
                }
            }
        };

        // The thread is not tied to the fragment's lifecycle; if the fragment is gone, the weak
        // reference makes the handler ignore the results.
        Thread thread = new Thread(create2dCodeRunnable);
        thread.start();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Saves at once when storage access is already granted; otherwise it requests it
                // with code 26 and saves from onPermissionsGranted.
                if (ZanPermissions.hasPermissions(activity,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                    QrcodeUtils.saveViewAsImage(activity, qrcodeImage);
                } else {
                    ZanPermissions.requestPermissions(SimpleQrcodeFragment.this, 26,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                }
            }
        });
    }
}
