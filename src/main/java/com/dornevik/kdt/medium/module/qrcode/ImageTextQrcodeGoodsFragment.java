/*
 * Builds a goods share card on screen, with price, title, product picture and a QR code with the
 * shop logo, and saves that card as an image. onCreate reads the values passed to newInstance.
 * onViewCreated sizes every view from 72% of the screen width, starts the QR code on a background
 * thread and the picture load through YzImg, and wires the save button. Worker threads never touch
 * views: they post QRCODE_SUCCESS or IMAGE_SAVE_RESULT to handler, which updates the UI on the
 * main thread. The progress wheel doubles as a busy flag, so the save button does nothing while
 * the wheel is shown.
 */
package com.dornevik.kdt.medium.module.qrcode;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.QrcodeUtils;
import com.dornevik.kdt.medium.utils.image.BitmapUtil;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.mobile.zui.ProgressWheel;
import com.youzan.yzimg.BaseListener;
import com.youzan.yzimg.YzImg;
import com.youzan.yzimg.YzImgView;

import java.util.List;

/**
 * 商品图文二维码
 */
public class ImageTextQrcodeGoodsFragment extends BaseDataFragment implements PermissionCallbacks {
    private static final int REQUEST_WRITE_PERMISSION = 26;

    /**
     * Passed to newInstance and read back from the fragment arguments in onCreate, so they
     * survive when the system recreates the fragment.
     */
    private String qrcodeContent;
    private String imageUrl;
    private String title;
    private String price;

    private RelativeLayout containerLayout;
    private ImageView    goodsImage;
    private TextView     priceText;
    private TextView     titleText;
    private ImageView    qrcodeImage;
    private YzImgView    shopLogo;
    private Button       actionButton;
    private ProgressWheel progressWheel;

    /**
     * Written by the QR worker thread and read by handler on QRCODE_SUCCESS; it stays null if the
     * content is missing or generation throws.
     */
    private Bitmap qrcodeBitmap;

    /**
     * Message codes for handler; IMAGE_SAVE_RESULT carries 1 in arg1 for success and 0 for
     * failure.
     */
    private static final int QRCODE_SUCCESS      = 1;
    private static final int IMAGE_SAVE_RESULT   = 3;

    /**
     * 接收子线程消息来修改 UI
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case QRCODE_SUCCESS:
                    qrcodeImage.setImageBitmap(qrcodeBitmap);
                    break;
                case IMAGE_SAVE_RESULT:
                    // saveImage's worker thread sets arg1 from the boolean returned by
                    // BitmapUtil.saveBitmapAndScan.
                    if (1 == msg.arg1) {
                        ToastUtils.showResToast(activity, R.string.save_ok);
                    } else {
                        ToastUtils.showResToast(activity, R.string.save_failed);
                    }
                    // Hiding the wheel re-enables the save button, whose click handler returns
                    // early while the wheel is shown.
                    progressWheel.stopSpinning(); progressWheel.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    });

    /**
     * Scales the loaded picture so its width fills the card's inner width, then gives the
     * ImageView the scaled height, replacing the square size set in onViewCreated.
     */
    private BaseListener imgLoadListener = new BaseListener() {
        @Override
        public void onBitmapLoaded(Bitmap loadedImage) {
            if (null == loadedImage) {
                return;
            }
            Bitmap drawBitmap = loadedImage;
            Matrix m = new Matrix();
            // Example: on a 1080px-wide screen this is 777.6. With 20dp = 60px the target width is
            // 717.6, so a 1000x1200 picture gets sx 0.7176 and becomes about 718x861. The
            // unrounded 777.6 here differs slightly from the int 777 used in onViewCreated.
            double screenWidth = (double) (ViewUtils.getScreenWidth(activity)) * 0.72;
            double padding = (double) (ViewUtils.dpToPx(activity, 20));
            float sx = (float) (screenWidth - padding) / drawBitmap.getWidth();
            // Using the same factor on both axes keeps the picture's aspect ratio.
            m.postScale(sx, sx); //长和宽放大缩小的比例
            Bitmap resizeBmp = Bitmap.createBitmap(drawBitmap, 0, 0, drawBitmap.getWidth(),
                    drawBitmap.getHeight(), m, true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, resizeBmp.getHeight());
            goodsImage.setLayoutParams(layoutParams);
            goodsImage.setImageBitmap(resizeBmp);
            // The wheel started in onViewCreated is hidden here, so the save button only becomes
            // active once the picture has loaded.
            progressWheel.stopSpinning(); progressWheel.setVisibility(View.GONE);
        }

        @Override
        public void onFailed(Throwable failCause) {
            ToastUtils.showRequestFailedToast(activity);
        }
    };

    private void loadGoodsImage() {
        YzImg.with(activity).load(imageUrl, imgLoadListener);
    }

    /**
     * Stores the values in the argument bundle rather than only in fields, so onCreate can read
     * them again after the system recreates the fragment.
     */
    public static ImageTextQrcodeGoodsFragment newInstance(String qrcodeContent, String imgUrl, String title, String price) {
        ImageTextQrcodeGoodsFragment fragment = new ImageTextQrcodeGoodsFragment();
        Bundle args = new Bundle();
        args.putString("qrcodeContent", qrcodeContent);
        args.putString("imageUrl", imgUrl);
        args.putString("title", title);
        args.putString("price", price);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields stay null, and a null qrcodeContent makes the QR thread
        // return before creating a bitmap.
        if (null != args) {
            qrcodeContent = args.getString("qrcodeContent");
            imageUrl = args.getString("imageUrl");
            title = args.getString("title");
            price = args.getString("price");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_text_qrcode_goods, container, false);

        containerLayout = (RelativeLayout) view.findViewById(
                R.id.fragment_image_text_qrcode_goods_container);
        goodsImage = (ImageView) view.findViewById(
                R.id.fragment_image_text_qrcode_goods_container_goods_img_layout_pic);
        priceText = (TextView) view.findViewById(
                R.id.fragment_image_text_qrcode_goods_container_goods_img_layout_price);
        titleText = (TextView) view.findViewById(
                R.id.fragment_image_text_qrcode_goods_container_goods_title);
        qrcodeImage = (ImageView) view.findViewById(
                R.id.fragment_image_text_qrcode_goods_container_qrcode_layout_qrcode);
        shopLogo = (YzImgView) view.findViewById(
                R.id.fragment_image_text_qrcode_goods_container_qrcode_layout_img);
        actionButton = (Button) view.findViewById(R.id.fragment_image_text_qrcode_goods_btn);
        progressWheel = (ProgressWheel) view.findViewById(
                R.id.fragment_image_text_qrcode_goods_progressbar);

        return view;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ZanPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permission_denied_notice,
                        getString(R.string.app_name)),
                R.string.settings, R.string.cancel, perms, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to ZanPermissions, passing this fragment as the PermissionCallbacks
        // receiver.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void loadFirstData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every size below derives from this width. Example: a 1080px screen gives 777, so at 3px
        // per dp the picture is 717x717, the QR code 259x259 and the logo 46x46.
        int width = (int) ((( double) ViewUtils.getScreenWidth(activity)) * 0.72);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        containerLayout.setLayoutParams(containerLayoutParams);

        // 初始化商品价格
        priceText.setText(String.format(activity.getString(R.string.unit_format_price), price));
        // 初始化商品标题
        titleText.setText(title);

        // 商品图片计算
        int picWidth = width - ViewUtils.dpToPx(activity, 20);
        // This square size only holds until the picture arrives; imgLoadListener then replaces
        // these params with the scaled height.
        int picHeight = width - ViewUtils.dpToPx(activity, 20);
        RelativeLayout.LayoutParams goodsImageLayoutParams = new RelativeLayout.LayoutParams(
                picWidth,
                picHeight);
        goodsImage.setLayoutParams(goodsImageLayoutParams);

        // 二维码计算
        int qrWidth = width / 3;
        int qrHeight = width / 3;
        // Declared final because the worker thread reads qrLayoutParams.width as the bitmap size,
        // which makes the QR bitmap match the view's width exactly.
        final RelativeLayout.LayoutParams qrLayoutParams = new RelativeLayout.LayoutParams(qrWidth,
                qrHeight);
        qrLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        qrcodeImage.setLayoutParams(qrLayoutParams);

        // 显示进度条
        progressWheel.setVisibility(View.VISIBLE); progressWheel.spin();

        // 线程生成二维码
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null == qrcodeContent) {
                        return;
                    }
                    qrcodeBitmap = QrcodeUtils.createQrBitmap(qrcodeContent, qrLayoutParams.width, 1,
                            Color.WHITE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is also sent after a generation exception, leaving qrcodeBitmap null
                // on the view; only a null content skips it.
                handler.sendEmptyMessage(QRCODE_SUCCESS);
            }
        }).start();

        // 店铺 logo 计算
        int logoWidth = (int) (0.06 * width);
        // Six percent of the card width, e.g. 46px for a 777px card.
        int logoHeight = (int) (0.06 * width);
        RelativeLayout.LayoutParams shopLayoutParams = new RelativeLayout.LayoutParams(logoWidth,
                logoHeight);
        shopLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        shopLogo.setLayoutParams(shopLayoutParams);
        shopLogo.load(ShopManager.getTeamLogo());

        // 载入商品图片
        loadGoodsImage();

        // 初始化保存按钮
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Busy guard: the wheel is shown during picture loading and saving, so a click at
                // those times is ignored.
                if (progressWheel.isShown()) {
                    return;
                }
                // Saves at once if storage permission is already held; otherwise it requests it
                // with the code tied to saveImage through @AfterPermissionGranted.
                if (ZanPermissions.hasPermissions(activity,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE })) {
                    saveImage();
                } else {
                    ZanPermissions.requestPermissions(ImageTextQrcodeGoodsFragment.this, REQUEST_WRITE_PERMISSION,
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE });
                }
            }
        });
    }

    /**
     * Snapshots the whole card as laid out on screen, rounds its corners, scales it to 680px wide
     * and writes it on a worker thread. getDrawingCache can return null; that case shows the
     * failure toast and hides the wheel directly.
     */
    @AfterPermissionGranted(REQUEST_WRITE_PERMISSION)
    private void saveImage() {
        progressWheel.setVisibility(View.VISIBLE); progressWheel.spin();
        containerLayout.setDrawingCacheEnabled(true);
        containerLayout.buildDrawingCache();
        Bitmap bitmap = containerLayout.getDrawingCache();
        if (null != bitmap) {

            // Corners with a 20px radius are made transparent before scaling, so the radius
            // shrinks with the image.
            bitmap = roundCorners(bitmap, 20.0f);

            Matrix m = new Matrix();
            // Scales to a fixed 680px width regardless of screen size. Example: a 777x1100 card
            // gets sx ≈ 0.875 and becomes about 680x963.
            float sx = 680f / bitmap.getWidth();
            m.postScale(sx, sx); //长和宽放大缩小的比例
            final Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);

            // The storage write runs off the main thread; its result comes back through handler,
            // which shows the toast and hides the wheel.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean saveResult = BitmapUtil.saveBitmapAndScan(activity, resizeBmp);
                    Message msg = handler.obtainMessage(IMAGE_SAVE_RESULT, saveResult ? 0x1 : 0x0, 0);
                    handler.sendMessage(msg);
                }
            }).start();

        } else {
            ToastUtils.showResToast(activity, R.string.save_failed);
            progressWheel.stopSpinning(); progressWheel.setVisibility(View.GONE);
        }
    }

    /**
     * 填充圆角
     */
    private Bitmap roundCorners(Bitmap bitmap, float pixels) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // ARGB_8888 keeps an alpha channel, so the cut corners can be transparent. The input
        // bitmap is left unchanged and a new one is returned.
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setColor(0xFF424242);
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        // After clearing to transparent, the opaque rounded rectangle defines the shape. SRC_IN
        // then draws the source only where that shape has coverage, so the corners stay
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
