/*
 * Builds a 1080×1360 poster for sharing a shop and lets the user save it to the gallery. Once the
 * view exists, the header image is fetched. A worker thread then composes the poster from a
 * blurred copy, a round copy, a generated QR code, the title and two fixed text lines, and the
 * handler puts the result on screen or shows a toast. Saving also runs on a worker and reports
 * back through the same handler. The poster bitmap is shared by those workers and the lifecycle,
 * and the lock with the saving and destroyed flags decides which side recycles it.
 */
package com.youzan.mobile.biz.wsc.module.qrcode;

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

import com.dornevik.kdt.medium.module.qrcode.BlurUtil;
import com.google.zxing.WriterException;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.zui.ProgressWheel;
import com.youzan.mobile.biz.wsc.ui.base.BaseDataFragment;
import com.youzan.mobile.biz.wsc.utils.BitmapUtil;
import com.dornevik.kdt.medium.utils.QrcodeUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.yzimg.BaseListener;
import com.youzan.yzimg.YzImg;

import java.util.List;

public class ImageTextQrcodeShopFragment extends BaseDataFragment implements PermissionCallbacks {

    private String qrcodeContent;
    private String imageUrl;
    private String title;
    private ImageView imageView;
    private Button saveButton;
    private ProgressWheel progressWheel;
    private Bitmap posterBitmap;
    private final Object bitmapLock = new Object();
    private boolean saving;
    private boolean destroyed;

    /**
     * Runs on the looper of the thread that constructs the fragment and always stops the spinner
     * first. Code 1000 shows the composed poster, 1001 reports a save with arg1 set to 1 for
     * success and 0 for failure, and 1002 reports a compose failure; other codes only stop the
     * spinner.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            progressWheel.stopSpinning();
            switch (msg.what) {
                case 1000:
                    imageView.setImageBitmap(posterBitmap);
                    break;
                case 1001:
                    if (1 == msg.arg1) {
                        ToastUtils.showShort(getContext(), R.string.item_sdk_save_ok);
                    } else {
                        ToastUtils.showShort(getContext(), R.string.item_sdk_save_failed);
                    }
                    break;
                case 1002:
                    ToastUtils.showDataFailed(getContext());
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onFirstVisible() {
    }

    private void loadImage() {
        progressWheel.spin();

        // The success callback moves composing onto a new thread, and only the finished poster
        // reaches the UI through message 1000. A null image ends that thread without sending a
        // message. A load failure stops the spinner and toasts directly from the callback.
        YzImg.with(getActivity()).load(imageUrl, new BaseListener() {

            @Override
            public void onSuccess(final Bitmap image) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (image == null) {
                            return;
                        }
                        try {
                            posterBitmap = composePoster(image);
                            handler.sendEmptyMessage(1000);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1002);
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(Throwable cause) {
                progressWheel.stopSpinning();
                ToastUtils.showRequestFailed(getContext());
            }
        });
    }

    /**
     * Request code 26 matches the one used by the save button's permission request. The saving
     * flag is set under the lock before the worker starts, so an onDestroy that runs meanwhile
     * leaves the poster for the worker to recycle once the write ends.
     */
    @AfterPermissionGranted(26)
    private void saveBitmap() {
        progressWheel.spin();
        synchronized (bitmapLock) {
            saving = true;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean ok = BitmapUtil.saveBitmapToGallery(getContext(), posterBitmap);
                // If the fragment was destroyed during the write, onDestroy skipped recycling, so
                // the worker does it here. The result is still posted as 1001 with arg1 set to 1
                // or 0.
                synchronized (bitmapLock) {
                    saving = false;
                    if (destroyed && posterBitmap != null) {
                        posterBitmap.recycle();
                    }
                }
                Message msg = handler.obtainMessage(1001, ok ? 1 : 0, 0);
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading the arguments back gives a fragment rebuilt by the system the same content, URL
        // and title as one made by newInstance.
        Bundle args = getArguments();
        if (args != null) {
            qrcodeContent = args.getString("qrcodeContent");
            imageUrl = args.getString("imageUrl");
            title = args.getString("title");
        }
        View view = inflater.inflate(R.layout.item_sdk_fragment_image_text_qcode, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The poster is recycled here, or by the save worker once a running save finishes, so
        // nothing may draw or save it after the fragment is destroyed.
        synchronized (bitmapLock) {
            destroyed = true;
            if (!saving && posterBitmap != null) {
                posterBitmap.recycle();
            }
        }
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

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set imageView size
        final double factor = 0.72;
        final int bmpWidth = 1080;
        final int bmpHeight = 1360;
        // The preview keeps the poster's 1080:1360 ratio. On a 1080 px wide screen, width is 777
        // and height is 777 * 1360 / 1080 = 978. Multiplying before dividing means integer
        // division drops only the final remainder.
        int width = (int) (ViewUtils.getScreenWidth(getContext()) * factor);
        int height = width * bmpHeight / bmpWidth;

        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ViewUtils.dp2px(getContext(), 40);
        params.bottomMargin = ViewUtils.dp2px(getContext(), 20);
        imageView.setLayoutParams(params);

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // A visible spinner means a load, compose or save is under way, so taps are
                // ignored until it stops; with no poster yet, a tap does nothing.
                if (progressWheel.isShown()) {
                    return;
                }
                if (posterBitmap != null) {
                    if (ZanPermissions.hasPermissions(getContext(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                        saveBitmap();
                    } else {
                        ZanPermissions.requestPermissions(ImageTextQrcodeShopFragment.this, 26,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    }
                }
            }
        });

        // Loading starts only after the preview size and click listener are set, since its
        // callbacks use progressWheel and imageView.
        loadImage();
    }

    /**
     * Arguments are kept in a Bundle as well as in fields, so they survive if the system
     * recreates the fragment.
     */
    public static ImageTextQrcodeShopFragment newInstance(String qrcodeContent, String imageUrl, String title) {
        ImageTextQrcodeShopFragment fragment = new ImageTextQrcodeShopFragment();
        fragment.qrcodeContent = qrcodeContent;
        fragment.imageUrl = imageUrl;
        fragment.title = title;
        Bundle args = new Bundle();
        args.putString("qrcodeContent", qrcodeContent);
        args.putString("imageUrl", imageUrl);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.img_main);
        saveButton = (Button) view.findViewById(R.id.fragment_image_text_qrcode_btn);
        progressWheel = (ProgressWheel) view.findViewById(R.id.fragment_image_text_qrcode_progressbar);
    }

    /**
     * x is the full canvas width, halved to get the centre for centre-aligned text. y is the top
     * of the line, and adding the measured text height turns it into the baseline. With x = 1080
     * and y = 1160, the text is centred at 540 with its baseline one text height below 1160.
     */
    private void drawCenteredText(Canvas canvas, Paint paint, int x, int y, String text, int color, float fontSize) {
        paint.setColor(color);
        paint.setTextSize(fontSize);
        paint.setStyle(Paint.Style.FILL);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x / 2, y + bounds.height(), paint);
    }

    private void drawMultilineText(Canvas canvas, String text, float fontSize, Rect bounds) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(fontSize);
        // The layout wraps the text to the rect width, which is 516 px for the title box. The
        // translate then centres the wrapped block vertically in the box's 184 px height. The
        // canvas is left translated, so this must stay the last drawing on it.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, bounds.width(), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.translate(bounds.left, bounds.top + (bounds.height() - staticLayout.getHeight()) / 2);
        staticLayout.draw(canvas);
    }

    private Bitmap composePoster(Bitmap bitmap) {
        final int bmpWidth = 1080;
        final int bmpHeight = 1360;
        Bitmap output = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // draw background image
        Rect src = new Rect(0, 0, bmpWidth, bmpWidth);
        Rect dst = src;
        RectF rect = new RectF(src);
        // The canvas is cleared and the top 1080×1080 square is filled in grey. With SRC_IN set on
        // the paint, the blurred picture drawn next shows only inside that square, leaving the
        // lower band for text.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rect, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Bitmap blurred = BlurUtil.blur(getContext(), bitmap, 15);
        Matrix matrix = new Matrix();
        // Scaling by 1080 / blurred width makes the picture exactly as wide as the poster. src
        // then takes its top 1080×1080 part and draws it at the same spot.
        float scale = (float) bmpWidth / blurred.getWidth();
        matrix.postScale(scale, scale);
        Bitmap backBmp = Bitmap.createBitmap(blurred, 0, 0, blurred.getWidth(), blurred.getHeight(), matrix, true);
        canvas.drawBitmap(backBmp, src, dst, paint);

        // layout background
        Paint blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        // A black layer at alpha 40 darkens the blurred square under the halo and title.
        blackPaint.setAlpha(40);
        canvas.drawRoundRect(rect, 0, 0, blackPaint);

        Paint ovalPaint = new Paint();
        ovalPaint.setAntiAlias(true);
        ovalPaint.setColor(Color.WHITE);
        ovalPaint.setAlpha(40);
        // A 184 px square with corner radius 92, half its side, draws a translucent circle. The
        // 160 px image at 172,92 sits 12 px inside it on every side.
        Rect ovalRect = new Rect(160, 80, 344, 264);
        canvas.drawRoundRect(new RectF(ovalRect), 92, 92, ovalPaint);

        // draw round image
        Bitmap circleImage = BlurUtil.toRoundBitmap(bitmap);
        final int circleImageSize = 160;
        Rect circleImageRect = new Rect(172, 92, 332, 252);
        RectF imageRect = new RectF(circleImageRect);

        int color = Color.WHITE;
        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(color);
        // A radius of 80, half of 160, turns the white backing into a circle exactly under the
        // round image.
        canvas.drawRoundRect(imageRect, circleImageSize / 2, circleImageSize / 2, circlePaint);

        canvas.drawBitmap(circleImage, null, circleImageRect, circlePaint);

        // The container is 668 px square (874 - 206 and 1012 - 344). A white fill at alpha 50 is
        // drawn first, then a solid white square inset by the 18 px margin, which is 632 px wide.
        Rect qrContainerRect = new Rect(206, 344, 874, 1012);

        // draw qrcode background
        Paint qrcodeBgPaint = new Paint();
        qrcodeBgPaint.setAntiAlias(true);
        qrcodeBgPaint.setColor(Color.WHITE);
        qrcodeBgPaint.setAlpha(50);
        canvas.drawRect(qrContainerRect, qrcodeBgPaint);

        // draw qrcode container
        Paint qrPaint = new Paint();
        qrPaint.setColor(Color.WHITE);
        int margin = 18;
        // offset that centers the qrcode inside the container
        int qrOffset = 49;
        Rect qrRect = new Rect(qrContainerRect.left + margin, qrContainerRect.top + margin,
                qrContainerRect.right - margin, qrContainerRect.bottom - margin);
        canvas.drawRect(qrRect, qrPaint);

        // The 570 px code with an offset of 49 on each side fills the 668 px container: (668 -
        // 570) / 2 = 49. If the writer fails, the white square is left without a code.
        final int qrSize = 570;
        final int qrcodePadding = 1;
        try {
            Bitmap qrcode = QrcodeUtils.createQrBitmap(qrcodeContent, qrSize, qrcodePadding, Color.WHITE);
            canvas.drawBitmap(qrcode, qrContainerRect.left + qrOffset, qrContainerRect.top + qrOffset, qrPaint);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // draw: scan qrcode to...
        RectF bottomRect = new RectF(0, 1080, bmpWidth, bmpHeight);

        // qrPaint is still solid white, so this fills the bottom band from 1080 to 1360. The two
        // text lines below start 80 and 140 px into it.
        canvas.drawRoundRect(bottomRect, 0, 0, qrPaint);

        int firstTextPadding = 80;
        int nextTextPadding = 60;
        int shopTextPadding = 1080 + firstTextPadding;
        drawCenteredText(canvas, qrPaint, 1080, shopTextPadding, getContext().getString(R.string.item_sdk_scan_qrcode),
                        Color.rgb(102, 102, 102), 48);
        drawCenteredText(canvas, qrPaint, 1080, shopTextPadding + nextTextPadding,
                        getContext().getString(R.string.item_sdk_follow_shop), Color.rgb(102, 102, 102), 48);

        // draw title
        Rect strRect = new Rect(404, 80, 920, 264);
        drawMultilineText(canvas, title, 62, strRect);

        return output;
    }
}
