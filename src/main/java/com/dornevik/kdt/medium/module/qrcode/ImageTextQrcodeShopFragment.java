/*
 * Builds a 1080x1360 shop poster bitmap, shows it, and saves it to storage. The poster has the
 * blurred shop image as background, a round avatar, a QR code, the shop name and two prompt lines.
 * onViewCreated sizes the ImageView to the poster's aspect ratio and starts loadShopImage. YzImg
 * delivers the image, a worker thread runs drawPoster, and the result reaches the UI through
 * handler as IMAGE_LOAD_SUCCESS or REQUEST_SHOP_ERROR. posterBitmap is shared by the drawing
 * thread, the save path and onDestroy, which recycles it; the progress wheel doubles as the save
 * button's busy flag.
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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.WriterException;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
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

import java.util.List;

/**
 * 店铺图文二维码
 */
public class ImageTextQrcodeShopFragment extends BaseDataFragment implements PermissionCallbacks {
    private static final int REQUEST_WRITE_PERMISSION = 26;

    private String qrcodeContent;
    private String imageUrl;
    private String shopName;

    private ImageView    shopImage;
    private Button       actionButton;
    private ProgressWheel progressWheel;

    /**
     * Set by the drawing thread, read on the main thread for display and saving, and recycled in
     * onDestroy; it is null until a poster has been drawn.
     */
    private Bitmap posterBitmap;

    private static final int IMAGE_LOAD_SUCCESS = 1000;
    /**
     * For IMAGE_SAVE_RESULT, arg1 is 1 on success and 0 on failure.
     */
    private static final int IMAGE_SAVE_RESULT  = 1001;
    private static final int REQUEST_SHOP_ERROR = 1002;

    /**
     * 接收子线程消息来修改 UI
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message ends the current load or save, so the wheel is hidden before dispatch;
            // this also re-enables the save button.
            progressWheel.stopSpinning(); progressWheel.setVisibility(View.GONE);
            switch (msg.what) {
                case IMAGE_LOAD_SUCCESS:
                    shopImage.setImageBitmap(posterBitmap);
                    break;
                case IMAGE_SAVE_RESULT:
                    if (1 == msg.arg1) {
                        ToastUtils.showResToast(activity, R.string.save_ok);
                    } else {
                        ToastUtils.showResToast(activity, R.string.save_failed);
                    }
                    break;
                case REQUEST_SHOP_ERROR:
                    ToastUtils.showDataFailedToast(activity);
                    break;
            }
            return false;
        }
    });

    private void loadShopImage() {
        progressWheel.setVisibility(View.VISIBLE); progressWheel.spin();
        YzImg.with(getActivity()).load(imageUrl, new BaseListener() {
            @Override
            public void onBitmapLoaded(final Bitmap loadedImage) {
                // drawPoster blurs and paints a full 1080x1360 bitmap, so it runs on its own
                // thread, and only handler messages touch views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null image reports an error, which also hides the progress wheel.
                            if (null == loadedImage) {
                                handler.sendEmptyMessage(REQUEST_SHOP_ERROR);
                                return;
                            }
                            posterBitmap = drawPoster(loadedImage);
                            // drawPoster returns null when QR generation fails, and that is
                            // reported as REQUEST_SHOP_ERROR.
                            handler.sendEmptyMessage(null == posterBitmap ? REQUEST_SHOP_ERROR : IMAGE_LOAD_SUCCESS);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(REQUEST_SHOP_ERROR);
                        }
                    }
                }).start();

            }

            @Override
            public void onFailed(Throwable failCause) {
                // No handler message is sent on this path, so the wheel is hidden here directly.
                progressWheel.stopSpinning(); progressWheel.setVisibility(View.GONE);
                ToastUtils.showRequestFailedToast(activity);
            }
        });
    }

    /**
     * Precondition: posterBitmap is non-null; the click handler checks this before calling.
     */
    @AfterPermissionGranted(REQUEST_WRITE_PERMISSION)
    private void saveImage() {
        progressWheel.setVisibility(View.VISIBLE); progressWheel.spin();
        // Saves a copy, so recycling posterBitmap in onDestroy while the write is running does not
        // touch the bitmap being written.
        final Bitmap bitmapToSave = posterBitmap.copy(posterBitmap.getConfig(), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saveResult = BitmapUtil.saveBitmapAndScan(activity, bitmapToSave);
                Message msg = handler.obtainMessage(IMAGE_SAVE_RESULT, saveResult ? 0x1 : 0x0, 0);
                handler.sendMessage(msg);
            }
        }).start();
    }

    public static ImageTextQrcodeShopFragment newInstance(String content, String imgUrl, String name) {
        ImageTextQrcodeShopFragment fragment = new ImageTextQrcodeShopFragment();
        // The values are set on the fields and also stored as arguments. onCreateView reads the
        // arguments back, which covers a fragment the system recreated with empty fields.
        fragment.qrcodeContent = content;
        fragment.imageUrl = imgUrl;
        fragment.shopName = name;
        Bundle args = new Bundle();
        args.putString("qrcode_content", content);
        args.putString("image_url", imgUrl);
        args.putString("shop_name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_text_qcode, container, false);
        Bundle args = getArguments();
        if (null != args) {
            // These keys must match the ones written in newInstance.
            qrcodeContent = args.getString("qrcode_content");
            imageUrl = args.getString("image_url");
            shopName = args.getString("shop_name");
        }

        bindViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // posterBitmap may still be null if loading failed or has not finished.
        if (null != posterBitmap) {
            posterBitmap.recycle();
        }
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
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void loadFirstData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Example: a 1080px screen gives width 777 and height 777*1360/1080 = 978. Multiplying
        // before dividing means integer division only drops the final fraction, and the result
        // matches the poster's aspect ratio.
        int width = (int)(0.72 * ViewUtils.getScreenWidth(activity));
        int height = width * 1360/1080;
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                width,
                height);
        containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        containerLayoutParams.topMargin = ViewUtils.dpToPx(activity, 40);
        containerLayoutParams.bottomMargin = ViewUtils.dpToPx(activity, 20);
        shopImage.setLayoutParams(containerLayoutParams);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (progressWheel.isShown()) {
                    return;
                }
                // There is nothing to save until drawPoster has succeeded.
                if (null == posterBitmap) {
                    return;
                }
                if (ZanPermissions.hasPermissions(activity,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE })) {
                    saveImage();
                } else {
                    ZanPermissions.requestPermissions(ImageTextQrcodeShopFragment.this, REQUEST_WRITE_PERMISSION,
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE });
                }
            }
        });

        // Started after the button is wired; the wheel it shows makes clicks ignored until a
        // handler message arrives.
        loadShopImage();

    }

    private void bindViews(View view) {
        shopImage = (ImageView) view.findViewById(R.id.img_main);
        actionButton = (Button) view.findViewById(R.id.fragment_image_text_qrcode_btn);
        progressWheel = (ProgressWheel) view.findViewById(R.id.fragment_image_text_qrcode_progressbar);
    }

    /**
     * 画 1080 * 1360 的海报:
     * 上部 1080 * 1080 为模糊化并缩放到 1080 宽的背景图,
     * 其上画头像区域, 二维码展示区域和店铺名字,
     * 下部为白底, 书写扫码和关注本店的文字
     */
    private Bitmap drawPoster(Bitmap drawBitmap) {
        // Fixed poster size in pixels; every coordinate below is in this 1080x1360 space,
        // independent of screen density.
        Bitmap resultBitmap =
                Bitmap.createBitmap(1080, 1360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, 1080, 1080);
        RectF rectF = new RectF(rect);
        /** 画背景图 */
        {
            // The canvas is cleared, the opaque 1080x1080 square is painted, and SRC_IN is set.
            // The blurred image is then drawn only inside the square, leaving the lower 280px
            // transparent until the white band is painted.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF424242);
            canvas.drawRoundRect(rectF, 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            Bitmap blurBitmap =
                    BlurUtil.blur(activity, drawBitmap, 15);

            Matrix m = new Matrix();
            // Scales the blurred image to 1080px wide, with height following its aspect ratio; for
            // example, a 540x540 image becomes 1080x1080 and exactly fills the square.
            float sx = 1080f / blurBitmap.getWidth();
            m.postScale(sx, sx); //长和宽放大缩小的比例
            final Bitmap resizeBmp = Bitmap.createBitmap(blurBitmap, 0, 0,
                    blurBitmap.getWidth(),
                    blurBitmap.getHeight(), m, true);

            canvas.drawBitmap(resizeBmp, rect, rect, paint);

            Paint pa = new Paint();
            pa.setColor(Color.BLACK);
            pa.setAlpha(40);
            // A black layer at alpha 40 of 255 over the whole square darkens the background.
            canvas.drawRoundRect(rectF, 0, 0, pa);
        }

        /** 画头像展示区域 */
        {
            /** 头像背景 */
            {
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setColor(Color.WHITE);
                p.setAlpha(40);
                // A 184x184 square with corner radius 92, half its side, is drawn as a circle: a
                // translucent white ring around the avatar.
                Rect bcRect = new Rect(160, 80, 344, 264);
                RectF rct = new RectF(bcRect);
                canvas.drawRoundRect(rct, 92, 92, p);
            }

            /** 头像 */
            {
                Bitmap touxiang = BlurUtil.toRoundBitmap(drawBitmap);
                // This 160x160 box is inset 12px on every side from the ring. Radius 80 makes the
                // white base a circle, and the avatar bitmap is scaled into the same box.
                Rect bcRect = new Rect(172, 92, 332, 252);
                RectF rct = new RectF(bcRect);
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setColor(Color.WHITE);
                canvas.drawRoundRect(rct, 80, 80, p);
                canvas.drawBitmap(touxiang, null, bcRect, p);
            }
        }


        /** 画二维码展示区域 */
        {
            /** 背景 */
            {
                // A 668x668 translucent frame; the white square at 224..856 sits 18px inside it on
                // each side.
                Rect bcRect = new Rect(206, 344, 874, 1012);
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setColor(Color.WHITE);
                p.setAlpha(50);
                canvas.drawRect(bcRect, p);
            }

            /** 二维码 */
            {
                Rect bcRect = new Rect(224, 362, 856, 994);
                Paint p = new Paint();
                p.setColor(Color.WHITE);
                canvas.drawRect(bcRect, p);

                /** 二维码 */
                try {
                    // The QR size is 632-62 = 570. Drawn at (255,393), it leaves 31px of white on
                    // every side of the 632px square: 224+31 = 255, and 255+570 = 825 = 856-31.
                    Bitmap qrcode = QrcodeUtils.createQrBitmap(qrcodeContent,
                            632-62, 1,
                            Color.WHITE);
                    canvas.drawBitmap(qrcode, 255, 393, p);
                } catch (WriterException e) {
                    e.printStackTrace();
                    // Releases the partial poster; loadShopImage turns the null return into
                    // REQUEST_SHOP_ERROR.
                    resultBitmap.recycle();
                    return null;
                }
            }
        }

        /** 书写文字 */
        {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            // A white band over the bottom 280px covers the area the background step left
            // transparent.
            canvas.drawRoundRect(new RectF(0, 1080, 1080, 1360), 0, 0, p);
            // Both prompt lines are centred at x = 540, with their tops near y 1160 and 1220, 60px
            // apart.
            drawCenteredText(canvas, p, 1080, 1160, activity.getString(R
                    .string.scan_qrcode), Color.rgb(102,102,102), 48f);
            drawCenteredText(canvas, p, 1080, 1220, activity.getString(R
                    .string.follow_shop), Color.rgb(102,102,102), 48f);
        }

        /** 书写店铺名字 */
        {
            {
                Rect bcRect = new Rect(404, 80, 920, 264);
                // The name wraps inside a 516px-wide box right of the avatar. drawTextLayout
                // translates the canvas without restoring it, so this call must stay last;
                // anything drawn after it would be shifted.
                drawTextLayout(canvas, shopName,
                        62F,
                        bcRect);
            }
        }

        return resultBitmap;
    }

    private void drawCenteredText(Canvas canvas, Paint paint, int boundingWidth,
                                  int boundingTop,
                                  String text,
                                  int color, float textSize) {
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        paint.setTextAlign(Paint.Align.CENTER);

        // Align.CENTER makes x the middle of the text, so x is half of boundingWidth.
        int xPos = boundingWidth / 2;
        // The baseline sits one text-bounds height below boundingTop, so the glyph tops land near
        // boundingTop; e.g. a bounds height of 36 on 1160 gives baseline 1196.
        int yPos = (boundingTop + (bounds.height()));

        canvas.drawText(text, xPos, yPos, paint);
    }

    private void drawTextLayout(Canvas canvas, String text, float textSize, Rect bounds) {
        TextPaint paint = new TextPaint();

        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);

        int width = bounds.width();

        // Wraps the text to the box width with a line spacing multiplier of 1, no extra spacing,
        // and includepad on.
        StaticLayout layout = new StaticLayout(text, paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);

        paint.setTextAlign(Paint.Align.LEFT);

        // Centres the wrapped block vertically; e.g. a 74px layout in the 184px box starts at 80 +
        // 55 = 135. If the name wraps taller than 184px, the offset goes negative and the text
        // rises above the box.
        canvas.translate(bounds.left,
                bounds.top + (bounds.height() - layout.getHeight()) / 2);
        layout.draw(canvas);
    }
}
