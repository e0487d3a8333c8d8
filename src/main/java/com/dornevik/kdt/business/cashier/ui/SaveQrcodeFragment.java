/*
 * Renders a fixed-size poster bitmap (background asset, a QR code of the entity's URL, and the
 * shop's display name), shows it as a tappable preview, and saves it to storage once write
 * permission is held. The poster is built on a worker thread when the view is created, and
 * savePoster may build it again on another worker. Both workers and onDestroyView share
 * posterBitmap and viewDestroyed under posterLock. Workers report back to the main thread through
 * handler messages msgBitmapReady and msgSaveResult. The announcement text under the poster is
 * fetched separately through cashService.
 */
package com.dornevik.kdt.business.cashier.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.dornevik.kdt.business.cashier.R;
import com.dornevik.kdt.business.cashier.entity.CashInfo;
import com.dornevik.kdt.business.cashier.entity.QrCodeNewEntity;
import com.dornevik.kdt.business.cashier.remote.CashService;
import com.dornevik.kdt.business.cashier.remote.response.CashierBottomAnnounceMentResponse;
import com.dornevik.kdt.business.cashier.util.BrightnessUtil;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.QrcodeUtils;
import com.dornevik.kdt.medium.utils.image.BitmapUtil;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import io.reactivex.functions.Function;

import java.util.List;

/**
 * 二维码保存页面.
 */
public class SaveQrcodeFragment extends BaseDataFragment implements View.OnClickListener, PermissionCallbacks {

    private Button saveButton;
    /**
     * Set only by newInstance; while null, buildPoster returns null and savePoster returns at
     * once.
     */
    private QrCodeNewEntity qrCodeEntity;
    private ImageView previewImage;
    private TextView bottomTextView;
    /**
     * The single retained poster; worker threads read and write it under posterLock, and
     * onDestroyView recycles and clears it.
     */
    private Bitmap posterBitmap;
    /**
     * Screen brightness read just before each preview popup and handed to BrightnessUtil with the
     * bitmap.
     */
    private int previewBrightness;
    private PopupWindow previewPopup;
    private CashService cashService;
    private final Object posterLock = new Object();
    /**
     * False from onCreateView until onDestroyView; a worker that sees it true must recycle its
     * bitmap instead of keeping it.
     */
    private boolean viewDestroyed;

    /**
     * Message what-codes handled by the callback below; msgSaveResult carries its outcome in arg1.
     */
    private final int msgBitmapReady = 1000;
    private final int msgSaveResult = 1001;

    /**
     * A Handler built with only a callback binds to the looper of the thread that constructs the
     * fragment, so these UI updates run there rather than on the workers.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgBitmapReady:
                    // posterBitmap may be null here if the worker discarded its result, which
                    // clears the image while still hiding the progress bar.
                    previewImage.setImageBitmap(posterBitmap);
                    hideProgressBar();
                    break;
                case msgSaveResult:
                    // savePoster sets arg1 to 1 when saveBitmapAndScan succeeded and to 0
                    // otherwise.
                    int result = msg.arg1;
                    if (1 == result) {
                        ToastUtils.showToast(activity, R.string.save_ok);
                    } else {
                        ToastUtils.showToast(activity, R.string.save_failed);
                    }
                    hideProgressBar();
                    break;
                default:
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * 生成待保存到手机的二维码海报内容.
     */
    private Bitmap buildPoster() {
        if (null == qrCodeEntity) {
            return null;
        }
        // With the 500 px QR code drawn at x 125, the margins are equal: 125 + 500 + 125 = 750, so
        // the code sits centred horizontally.
        int posterWidth = 750;
        int posterHeight = 1051;
        Bitmap result = Bitmap.createBitmap(posterWidth, posterHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        //设置画笔
        paint.setAntiAlias(true);

        // A fresh Paint defaults to opaque black, so the canvas is filled black before the
        // background asset is drawn unscaled at the origin.
        canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        // 再把原来的bitmap画到现在的bitmap
        Bitmap bg = BitmapUtil.loadAssetBitmap(activity, "qrcode_album_bg.png");
        canvas.drawBitmap(bg, 0, 0, paint);
        try {
            // If encoding throws either caught exception, the poster still gets its background and
            // shop name, just no QR code.
            Bitmap qrcode = QrcodeUtils.createQrBitmap(qrCodeEntity.getUrl(), 500, 1, 0);
            if (null != qrcode) {
                // SRC_OVER composites the QR code over the background already on the canvas.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                paint.setColor(Color.WHITE);
                int leftMargin = 125;
                int topMargin = 315;
                canvas.drawBitmap(qrcode, leftMargin, topMargin, paint);
            }

        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException ie) {
            ie.printStackTrace();
        }

        // Draws the text baseline at 815 plus the text height, so its top is near y 815, which is
        // the QR code's bottom edge.
        drawShopName(canvas, paint, result.getWidth(), 315 + 500);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return result;
    }


    /**
     * The poster is built outside the lock so drawing does not hold it. Under the lock, the result
     * is kept only if the view is alive and no poster exists yet, for instance one made meanwhile
     * by savePoster; otherwise it is recycled.
     */
    private void generatePosterAsync() {
        showProgressBar();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap poster = buildPoster();
                synchronized (posterLock) {
                    if (viewDestroyed || null != posterBitmap) {
                        if (null != poster) {
                            poster.recycle();
                        }
                    } else {
                        posterBitmap = poster;
                    }
                }
                // Sent even when the poster was discarded, so the progress bar started above is
                // always hidden.
                handler.sendEmptyMessage(msgBitmapReady);
            }
        }).start();
    }

    /**
     * Fetches the cashier announcement and reduces it to its CashInfo. When isShow is true the
     * title is shown and tapping it opens the info's URL in a web view; otherwise the text is
     * hidden.
     */
    private void loadBottomText() {
        cashService.getBottomAnnouncement().compose(new RemoteTransformer<CashierBottomAnnounceMentResponse>(getActivity()))
                .map(new Function<CashierBottomAnnounceMentResponse, CashInfo>() {
                    @Override
                    public CashInfo apply(CashierBottomAnnounceMentResponse cashierBottomAnnounceMentResponse) throws Exception {
                        return cashierBottomAnnounceMentResponse.cashInfoEntity;
                    }
                }).subscribe(new ToastObserver<CashInfo>(getActivity()) {
                    @Override
                    public void onNext(final CashInfo cashInfoEntity) {
                        if (cashInfoEntity != null) {
                            if (cashInfoEntity.isShow()) {
                                bottomTextView.setText(cashInfoEntity.getTitle());
                                // The listener captures this response's cashInfoEntity, so a later
                                // response replaces both the title and the target URL.
                                bottomTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @AutoTrackInstrumented
                                    public void onClick(View v) {
                                        AutoTrackHelper.trackViewOnClick(v);
                                        ActionUtils.openWebView(getContext(), cashInfoEntity.getUrl());
                                    }
                                });
                                bottomTextView.setVisibility(View.VISIBLE);
                            } else {
                                // Clearing the listener keeps a hidden view from still opening an
                                // earlier announcement's URL.
                                bottomTextView.setOnClickListener(null);
                                bottomTextView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * 保存照片到手机.
     */
    @AfterPermissionGranted(26)
    private void savePoster() {
        if (null == qrCodeEntity) {
            return;
        }
        ZanAnalytics.getInstance().onPageEnd(getContext(), "cashdesk.saveqrcode.save");
        showProgressBar();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                // Building, saving and the destroyed check all run under one lock hold, so
                // onDestroyView cannot recycle the bitmap mid-save and generatePosterAsync cannot
                // publish a second one.
                synchronized (posterLock) {
                    if (null == posterBitmap) {
                        // Covers a save tapped before the preview worker finished or after the
                        // poster was recycled.
                        posterBitmap = buildPoster();
                    }
                    if (BitmapUtil.saveBitmapAndScan(activity, posterBitmap)) {
                        result = 1;
                    }
                    // Once the view is gone no one else will release the bitmap, so the save
                    // thread recycles it itself.
                    if (viewDestroyed && null != posterBitmap) {
                        posterBitmap.recycle();
                        posterBitmap = null;
                    }
                }
                // obtainMessage takes a pooled Message already targeted at this handler.
                Message msg = handler.obtainMessage(msgSaveResult);
                msg.arg1 = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 产生一个新的实例.
     * @param entity 二维码条目。
     * @return SaveQrcodeFragment
     */
    public static SaveQrcodeFragment newInstance(QrCodeNewEntity entity) {
        // The entity lives only in this field, not in the arguments bundle.
        SaveQrcodeFragment result = new SaveQrcodeFragment();
        result.qrCodeEntity = entity;
        return result;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        // With write permission already held the save runs at once; otherwise the request goes out
        // with code 26 and its result arrives through onRequestPermissionsResult.
        if (id == R.id.fragment_save_qrcode_save_button) {
            if (ZanPermissions.hasPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                savePoster();
            } else {
                ZanPermissions.requestPermissions(this, 26, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        } else if (id == R.id.fragment_save_qrcode_preview) {
            // Taps on the preview are ignored until a poster exists; the popup is created on first
            // use and reused afterwards.
            if (null == posterBitmap) {
                return;
            }
            if (null == previewPopup) {
                previewPopup = new PopupWindow(activity);
            }
            // Re-read on every tap so the value passed reflects the current screen brightness.
            previewBrightness = BrightnessUtil.getScreenBrightness(activity);
            BrightnessUtil.showQrCodePopup(previewPopup, activity, posterBitmap, previewBrightness, 1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cashService = CarmenServiceFactory.createService(CashService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_save_qrcode, container, false);
        saveButton = (Button) result.findViewById(R.id.fragment_save_qrcode_save_button);
        previewImage = (ImageView) result.findViewById(R.id.fragment_save_qrcode_preview);
        bottomTextView = (TextView) result.findViewById(R.id.fragment_save_qrcode_bottom_text);
        saveButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        // Hidden until loadBottomText receives an announcement whose isShow is true.
        bottomTextView.setVisibility(View.GONE);
        loadBottomText();
        // The same instance can get a new view after onDestroyView, so the flag is reset under the
        // lock before the new build starts.
        synchronized (posterLock) {
            viewDestroyed = false;
        }
        // Started only after viewDestroyed is false, otherwise the worker would throw its result
        // away.
        generatePosterAsync();
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycles the poster together with the view. A worker thread finishing afterwards
        // recycles its own bitmap.
        synchronized (posterLock) {
            viewDestroyed = true;
            if (posterBitmap != null) {
                posterBitmap.recycle();
                posterBitmap = null;
            }
        }
    }

    @Override
    protected void loadFirstData() {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Shows a dialog for the denied permissions with settings and cancel buttons; the notice
        // string is formatted with the app name.
        ZanPermissions.showPermissionDeniedDialog(this, getString(R.string.permission_denied_notice,
                getString(R.string.app_name)), R.string.settings,
                R.string.cancel, perms, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to ZanPermissions with this fragment as the PermissionCallbacks
        // receiver, which is how onPermissionsGranted and onPermissionsDenied get called.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * 画店铺名标注.
     */
    private void drawShopName(Canvas canvas, Paint paint, int width, int startPos) {
        // Mutates the shared paint (black, size 40, fill, centre alignment), and the caller sees
        // those settings afterwards. With CENTER alignment x is the text midpoint, and the
        // baseline sits one text height below startPos: for a bounds height of 30 and startPos
        // 815, y is 845.
        String shopName = ShopManager.getDisplayTeamName();
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        paint.setStyle(Paint.Style.FILL);
        Rect boundsRect = new Rect();
        paint.getTextBounds(shopName, 0, shopName.length(), boundsRect);

        paint.setTextAlign(Paint.Align.CENTER);
        int y = startPos + boundsRect.height();
        canvas.drawText(shopName, width / 2, y, paint);
    }
}
