/*
 * Draws a QR code for the "EXTRA_IMAGE_URL" argument and lets the user save it to the gallery.
 * onViewCreated sizes the frame and image from the screen width and hides the content. It then
 * starts a worker thread that encodes the bitmap. The thread touches the UI only by sending
 * UpdateHandler messages that show progress, dismiss progress or show the content. The save button
 * writes the image view out through QrcodeUtils when WRITE_EXTERNAL_STORAGE is held. Otherwise it
 * requests that permission with code 26, and the save finishes in onPermissionsGranted.
 */
package com.youzan.mobile.biz.retail.share.qrcode;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.BaseFragment;
import com.youzan.mobile.biz.retail.common.base.utils.DensityUtil;
import com.dornevik.kdt.medium.utils.QrcodeUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.titan.internal.ProgressWheel;

import java.lang.ref.WeakReference;
import java.util.List;

public class SimpleQrcodeFragment extends BaseFragment implements PermissionCallbacks {

    private ImageView qrcodeImageView;
    private Button saveButton;
    private View qrcodeLayout;
    private TextView shareTips;
    private ProgressWheel progressWheel;
    private String imageUrl;
    /**
     * Set on the worker thread before messageShowContent is sent, so the handler reads it only
     * after encoding has finished.
     */
    private Bitmap qrcodeBitmap = null;
    /**
     * Message codes switched on in UpdateHandler.handleMessage; the three values must stay
     * distinct.
     */
    private static int messageShowContent = 1;
    private static int messageShowProgress = 2;
    private static int messageDismissProgress = 3;
    private ViewGroup.LayoutParams imageLayoutParams;
    /**
     * Created while the fragment is constructed, so it uses that thread's Looper, and its messages
     * run on that thread.
     */
    private UpdateHandler updateHandler = new UpdateHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.item_sdk_retail_fragment_simple_qrcode;
    }

    @Override
    protected void dismissProgress() {
        progressWheel.stopSpinning();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // imageUrl stays null when there are no arguments.
            imageUrl = bundle.getString("EXTRA_IMAGE_URL");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The notice text is formatted with the app name. The dialog points the user to settings
        // for the denied permissions.
        ZanPermissions.showSettingsDialog(this,
                getString(R.string.item_sdk_retail_permission_denied_notice, getString(R.string.app_name)),
                R.string.settings,
                R.string.cancel,
                perms,
                null);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only code 26, the one the save button sends, leads to a save.
        if (26 == requestCode)
        QrcodeUtils.saveViewAsImage(getActivity(), qrcodeImageView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets ZanPermissions call back onPermissionsGranted or
        // onPermissionsDenied.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        saveButton = (Button)view.findViewById(R.id.save_to_gallery);
        shareTips = (TextView)view.findViewById(R.id.share_tips);
        qrcodeImageView = (ImageView)view.findViewById(R.id.qrcode_imageview);
        qrcodeLayout = view.findViewById(R.id.qrcode_layout);
        progressWheel = (ProgressWheel)view.findViewById(R.id.fragment_simple_qrcode_progressbar);
        // Stays hidden until messageShowContent arrives, which happens only after a successful
        // encode.
        qrcodeLayout.setVisibility(View.GONE);
        shareTips.setVisibility(View.GONE);

        ViewGroup.LayoutParams lp = qrcodeLayout.getLayoutParams();
        // Both sides are truncated to int. With a 1080 px screen width, the frame is 777 px and
        // the image below is 756 px, which leaves a margin inside the frame.
        lp.height = (int)(DensityUtil.getScreenWidth(getContext()) * 0.72);
        lp.width = (int)(DensityUtil.getScreenWidth(getContext()) * 0.72);
        qrcodeLayout.setLayoutParams(lp);

        imageLayoutParams = qrcodeImageView.getLayoutParams();
        imageLayoutParams.height = (int) (DensityUtil.getScreenWidth(getContext()) * 0.7);
        imageLayoutParams.width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.7);
        qrcodeImageView.setLayoutParams(imageLayoutParams);
        saveButton.setVisibility(View.GONE);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // UI changes from the worker thread are routed through the handler.
                    updateHandler.sendEmptyMessage(messageShowProgress);
                    // The bitmap is encoded at the image view's computed width, so its pixel size
                    // matches the view.
                    qrcodeBitmap = QrcodeUtils.createQrBitmap(imageUrl, imageLayoutParams.width, 2, Color.WHITE);
                    // On a WriterException the catch below dismisses the progress wheel and
                    // returns without showing the content.
                    updateHandler.sendEmptyMessage(messageDismissProgress);
                } catch (WriterException e) {
                    e.printStackTrace();
                    updateHandler.sendEmptyMessage(messageDismissProgress);
                    return;
                }
                // Reached only when createQrBitmap did not throw.
                updateHandler.sendEmptyMessage(messageShowContent);
            }
        };
        new Thread(runnable).start();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // The permission is checked on every click, so a grant made in settings takes
                // effect the next time the button is tapped.
                if (ZanPermissions.hasPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    QrcodeUtils.saveViewAsImage(getActivity(), qrcodeImageView);
                } else {
                    ZanPermissions.requestPermissions(SimpleQrcodeFragment.this, 26,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
            }
        });
    }

    @Override
    protected void showProgress() {
        progressWheel.startSpinning();
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a destroyed fragment
     * alive. A message that arrives after the fragment is collected is ignored.
     */
    static class UpdateHandler extends Handler {
        private final WeakReference<SimpleQrcodeFragment> fragmentRef;

        UpdateHandler(SimpleQrcodeFragment frag) {
            fragmentRef = new WeakReference<>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SimpleQrcodeFragment frag = fragmentRef.get();
            if (frag != null) {
                // Shows the save button, frame and tips together and puts the encoded bitmap into
                // the image view.
                if (msg.what == messageShowContent) {
                    frag.saveButton.setVisibility(View.VISIBLE);
                    frag.qrcodeLayout.setVisibility(View.VISIBLE);
                    frag.qrcodeImageView.setImageBitmap(frag.qrcodeBitmap);
                    frag.shareTips.setVisibility(View.VISIBLE);
                } else if (msg.what == messageShowProgress) {
                    frag.showProgress();
                } else if (msg.what == messageDismissProgress) {
                    frag.dismissProgress();
                }
            }
        }
    }

}
