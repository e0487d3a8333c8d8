/*
 * Shows a goods pickup code: the image decoded from the base64 goodsCode argument, its type label,
 * a usage tip and the shop or team name. The save button captures the whole save layout into
 * qrBitmap and writes it to storage on a worker thread once WRITE_EXTERNAL_STORAGE is granted. The
 * worker reports the result through handler, which stops the progress wheel and shows a toast on
 * the thread that built the fragment. The saving flag lets onDestroy leave the bitmap alone while
 * a write is running, and a guide button logs an analytics click and opens
 * GetGoodsUseFlowActivity.
 */
package com.dornevik.kdt.business.verification.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.QrcodeUtils;
import com.dornevik.kdt.medium.utils.image.BitmapUtil;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.mobile.zui.ProgressWheel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetGoodsItemFragment extends BaseDataFragment implements PermissionCallbacks {

    private Button qrcodeButton;
    private ProgressWheel progressWheel;

    private LinearLayout saveLayout;
    private ImageView qrImageView;
    private TextView typeText;
    private TextView useFlowButton;
    private TextView useTipText;
    private TextView shopNameText;

    /**
     * Replaced on every save tap by a fresh capture of saveLayout; the worker thread in saveQrCode
     * reads it and onDestroy recycles it.
     */
    private Bitmap qrBitmap;
    /**
     * Volatile because the worker thread sets and clears it while the main thread reads it in
     * onDestroy.
     */
    private volatile boolean saving;

    private String goodsCode;
    private String codeType;

    /**
     * Left empty because all the content comes from the arguments, so there is no first data load.
     */
    @Override
    protected void loadFirstData() {
    }

    /**
     * Request code 26 is the same one passed to requestPermissions in the save click handler,
     * which ties this method to that permission request. The wheel started here is stopped in
     * handler once the worker posts its result.
     */
    @AfterPermissionGranted(26)
    private void saveQrCode() {
        progressWheel.spin();
        saving = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saveSuceess = BitmapUtil.saveBitmapAndScan(activity,
                        qrBitmap);
                // Cleared before the message is sent, so onDestroy may recycle the bitmap by the
                // time the toast shows.
                saving = false;
                // what 1001 marks a save result, and arg1 carries 1 for success or 0 for failure;
                // handler reads both back.
                Message msg = handler.obtainMessage(
                        1001, saveSuceess ? 1 : 0,
                        0);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Built without a Looper argument, so it binds to the looper of the thread constructing the
     * fragment. Messages sent from the worker thread are handled there, which keeps the wheel and
     * toast calls off the worker.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            progressWheel.stopSpinning();
            switch (message.what) {
                case 1001:
                    if (1 == message.arg1)
                        ToastUtils.showResToast(activity, R.string.save_ok);
                    else
                        ToastUtils.showResToast(activity,
                                R.string.save_failed);
                    break;
                case 1002:
                    ToastUtils.showDataFailedToast(activity);
                    break;
            }
            return false;
        }
    });

    /**
     * Tags the guide click with source weapp_code when codeType equals the mini-program code label
     * string, and qr_code otherwise; a null or any other codeType gives qr_code.
     */
    private void trackGuideClick() {
        String source;
        if (getResources().getString(
                R.string.scan_get_goods_min_program_code).equals(codeType)) {
            source = "weapp_code";
        } else {
            source = "qr_code";
        }
        Map<String, String> param = new HashMap<>();
        param.put("source", source);
        AnalyticsAPI.get(getActivity()).buildEvent("scan_take_goods_guide")
                .params(param)
                .eventType("click")
                .desc(getResources().getString(R.string.scan_get_goods_track_desc))
                .track();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read here, before the views are bound, so onViewCreated sees goodsCode
        // and codeType even after the system recreates the fragment.
        Bundle args = getArguments();
        if (args != null) {
            goodsCode = args.getString("goodsCode");
            codeType = args.getString("codeType");
        }
        View view = inflater.inflate(R.layout.fragment_verify_scan_get_goods, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap is captured from the view in the save click handler; recycling frees its
        // pixels once the fragment is gone, unless a save is still writing it.
        if (qrBitmap != null && !saving) {
            qrBitmap.recycle();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // Shows a dialog with settings and cancel buttons, its notice formatted with the app name,
        // whenever the storage permission is refused.
        ZanPermissions.showPermissionDeniedDialog(this, getString(R.string.permission_denied_notice,
                getString(R.string.app_name)), R.string.settings, R.string.cancel,
                perms, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to ZanPermissions along with this fragment, so the library can
        // dispatch to onPermissionsGranted or onPermissionsDenied.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int screenWidth = ViewUtils.getScreenWidth(activity);
        int qrWidth = (int)(screenWidth * 0.72);
        int qrHeight = qrWidth * 1360 / 1080;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(qrWidth, qrHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ViewUtils.dpToPx(activity, 40);
        params.bottomMargin = ViewUtils.dpToPx(activity, 20);
        qrcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                qrBitmap = QrcodeUtils.captureView(saveLayout);
                // Returns while the progress wheel is showing, which saveQrCode starts, or when
                // the capture produced no bitmap.
                if (progressWheel.isShown() || qrBitmap == null) {
                    return;
                }

                String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Without storage permission, the request goes out with code 26 and the tap ends
                // there; saving then continues only through the permission result.
                if (!ZanPermissions.hasPermissions(activity, perms)) {
                    ZanPermissions.requestPermissions(GetGoodsItemFragment.this,
                            26, perms);
                    return;
                }

                saveQrCode();
            }
        });

        // A null goodsCode is decoded as an empty string rather than passed on as null.
        Bitmap bitmap = BitmapUtil.decodeBase64Bitmap(goodsCode == null ? "" : goodsCode);
        qrImageView.setImageBitmap(bitmap);
        typeText.setText(codeType);

        useFlowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                trackGuideClick();
                Intent intent = new Intent(getActivity(), GetGoodsUseFlowActivity.class);
                startActivity(intent);
            }
        });

        // The tip's placeholder takes the mini-program order text for mini-program codes and an
        // empty string for every other type; a plain QR code, for example, gets the tip with
        // nothing inserted.
        String tip = getResources().getString(R.string.scan_get_goods_tip);
        String describe;
        if (getResources().getString(R.string.scan_get_goods_min_program_code).equals(codeType)) {
            describe = String.format(tip, getResources().
                    getString(R.string.scan_get_goods_min_program_order));
        } else {
            describe = String.format(tip, "");
        }
        useTipText.setText(describe);

        // Store accounts see their store name, and all other accounts see the team name.
        if (UserPermissionManage.getInstance().isStoreAccount()) {
            shopNameText.setText(ShopManager.getStoreName());
        } else {
            shopNameText.setText(ShopManager.getTeam());
        }

    }

    /**
     * Must run before onViewCreated, since that method uses every view bound here; onCreateView
     * calls it right after inflating.
     */
    private void bindViews(View view) {
        qrcodeButton = (Button) view.findViewById(R.id.fragment_image_text_qrcode_btn);
        progressWheel = (ProgressWheel) view.findViewById(R.id.fragment_image_text_qrcode_progressbar);

        saveLayout = (LinearLayout) view.findViewById(R.id.save_qr_code_layout);
        qrImageView = (ImageView) view.findViewById(R.id.qrcode_image);
        typeText = (TextView) view.findViewById(R.id.qrcode_type_tv);
        useFlowButton = (TextView) view.findViewById(R.id.go_use_flow_btn);
        useTipText = (TextView) view.findViewById(R.id.use_tip_describe_tv);
        shopNameText = (TextView) view.findViewById(R.id.shop_name_tv);
    }

    /**
     * The arguments are set as fields and kept in a Bundle, so they survive when the fragment is
     * recreated by the system.
     */
    public static GetGoodsItemFragment newInstance(String goodsCode, String codeType) {
        GetGoodsItemFragment fragment = new GetGoodsItemFragment();
        fragment.goodsCode = goodsCode;
        fragment.codeType = codeType;
        Bundle args = new Bundle();
        args.putString("goodsCode", goodsCode);
        args.putString("codeType", codeType);
        fragment.setArguments(args);
        return fragment;
    }

}
