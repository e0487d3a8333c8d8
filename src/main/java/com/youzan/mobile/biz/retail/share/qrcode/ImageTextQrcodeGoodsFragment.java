/*
 * Builds a share poster for one item: a sized product image, an optional price, a title, a QR code
 * with the shop logo centred on it, and caption text chosen by the QR code type. Its inputs arrive
 * as fragment arguments read in onCreate. onViewCreated sizes the views from the screen width and
 * then fills them. The QR bitmap is either generated from a URL or decoded from Base64, on an Rx
 * chain held in a shared CompositeDisposable that onDestroy disposes. The action button opens a
 * bottom-sheet chooser whose clicks come back to onClick, which checks storage permission,
 * snapshots either the whole poster or only the QR block, and rounds, scales and saves it to the
 * gallery.
 */
package com.youzan.mobile.biz.retail.share.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.BaseFragment;
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil;
import com.youzan.mobile.biz.retail.common.base.utils.DensityUtil;
import com.youzan.mobile.biz.wsc.utils.BitmapUtil;
import com.dornevik.kdt.medium.utils.QrcodeUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.share.util.ToastUtil;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.titan.internal.ProgressWheel;
import com.youzan.yzimg.YzImgView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ImageTextQrcodeGoodsFragment extends BaseFragment implements PermissionCallbacks, View.OnClickListener {
    private ScrollView scrollLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout posterContainer;
    private RelativeLayout qrcodeLayout;
    private YzImgView goodsImage;
    private TextView priceText;
    private TextView titleText;
    private ImageView qrcodeImage;
    private YzImgView logoImage;
    private TextView descText;
    private TextView typeDescText;
    private Button actionButton;
    private ProgressWheel progressWheel;
    /**
     * Created on the first button tap and reused afterwards. It carries qrCodeType and uses this
     * fragment as its click listener, so its three options arrive in onClick.
     */
    private QrCodeChooseSavePathFragment savePathFragment;
    private String qrcodeUrl;
    /**
     * Base64-encoded image bytes, used only for the MIMIPROGRAM_QRCODE type. When this is empty
     * for that type, the poster is replaced by an empty-state stub in onViewCreated.
     */
    private String qrcodeBase64;
    private String bgUrl;
    private String title;
    private String price;
    /**
     * Holds each Rx subscription this fragment starts, so onDestroy can cancel pending QR decoding
     * and gallery saving together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One of the QrCodeType values. It reads as 0 (SIMPLE_QRCODE) when the argument is absent,
     * because Bundle.getInt returns 0 for a missing key.
     */
    private int qrCodeType;

    /**
     * Source-retained int constants: the annotation only lets lint check callers and has no
     * runtime effect. The same values are written into arguments by the pager fragment and read
     * back by the chooser.
     */
    @IntDef({
            QrCodeType.SIMPLE_QRCODE,
            QrCodeType.MIMIPROGRAM_QRCODE,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface QrCodeType {
        int SIMPLE_QRCODE = 0;
        int MIMIPROGRAM_QRCODE = 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sdk_retail_fragment_image_text_qrcode_goods;
    }

    /**
     * Does nothing until the chooser has been created once by showSavePathChooser.
     */
    private void dismissSavePathChooser() {
        if (savePathFragment != null) {
            savePathFragment.dismiss();
        }
    }

    /**
     * Replaces the product image params set earlier in onViewCreated with full parent width and a
     * height of screen width minus 48dp, then starts loading bgUrl. The progress wheel is hidden
     * as soon as load has been called.
     */
    private void loadBackground() {
        // For example, a 1080px-wide screen at density 3 gives 16*3 = 48dp = 144px, so size is
        // 936px.
        int size = DensityUtil.getScreenWidth(scrollLayout.getContext()) - DensityUtil.dp2px(scrollLayout.getContext(), 16 * 3);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        goodsImage.setLayoutParams(layoutParams);
        goodsImage.load(bgUrl);
        progressWheel.hide();
    }

    /**
     * Request code 26 is the same code onClick passes when asking for storage permission for the
     * poster option. This method snapshots the whole poster container.
     */
    @AfterPermissionGranted(26)
    private void savePoster() {
        progressWheel.show();
        posterContainer.setDrawingCacheEnabled(true);
        // The cache is rendered at the container's current on-screen size. getDrawingCache can
        // return null, and savePosterBitmap then does nothing.
        posterContainer.buildDrawingCache();
        savePosterBitmap(posterContainer.getDrawingCache());
    }

    /**
     * Works like savePoster but captures only the QR block, under request code 27.
     */
    @AfterPermissionGranted(27)
    private void saveQrcode() {
        progressWheel.show();
        qrcodeLayout.setDrawingCacheEnabled(true);
        qrcodeLayout.buildDrawingCache();
        savePosterBitmap(qrcodeLayout.getDrawingCache());
    }

    /**
     * The chooser is built once with the QR type, which it uses to label its save option, and with
     * this fragment as listener. Later calls only show the same instance again.
     */
    private void showSavePathChooser() {
        if (savePathFragment == null) {
            savePathFragment = new QrCodeChooseSavePathFragment();
            Bundle args = new Bundle();
            args.putInt("EXTRA_QR_CODE_TYPE", qrCodeType);
            savePathFragment.setArguments(args);
            savePathFragment.setClickListener(this);
        }
        savePathFragment.show(getChildFragmentManager(), QrCodeChooseSavePathFragment.TAG);
    }

    /**
     * Gives the first character a 16dp size and the rest 20dp, so an input like "¥12.50" shows the
     * sign smaller than "12.50". Empty input returns "¥0.00" with no spans, and a one-character
     * input gets an empty second span.
     */
    @SuppressWarnings("ConstantConditions")
    private SpannableString formatPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return new SpannableString("¥0.00");
        }
        SpannableString spanString = new SpannableString(price);
        AbsoluteSizeSpan ss_1 = new AbsoluteSizeSpan(DensityUtil.dp2px(getContext(), 16));
        AbsoluteSizeSpan ss_2 = new AbsoluteSizeSpan(DensityUtil.dp2px(getContext(), 20));
        spanString.setSpan(ss_1, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(ss_2, 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.qrcode_save_poster) {
            if (ZanPermissions.hasPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                savePoster();
            } else {
                ZanPermissions.requestPermissions(this, 26, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        } else if (v.getId() == R.id.qrcode_save) {
            if (ZanPermissions.hasPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
                saveQrcode();
            } else {
                ZanPermissions.requestPermissions(this, 27, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        } else if (v.getId() == R.id.qrcode_cancel) {
            // Cancel only closes the sheet and starts no save.
            dismissSavePathChooser();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            qrcodeUrl = args.getString("EXTRA_QRCODE_URL");
            qrcodeBase64 = args.getString("EXTRA_QRCODE_BASE64");
            bgUrl = args.getString("EXTRA_BG_URL");
            title = args.getString("EXTRA_TITLE");
            price = args.getString("EXTRA_PRICE");
            qrCodeType = args.getInt("EXTRA_QR_CODE_TYPE");
        }
    }

    @Override
    public void onDestroy() {
        // Disposed before super so that no pending Rx callback touches views after the fragment is
        // destroyed.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ZanPermissions.showPermissionDeniedDialog(this, getString(R.string.item_sdk_retail_permission_denied_notice, getString(R.string.app_name)), R.string.settings, R.string.cancel, perms, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollLayout = (ScrollView) view.findViewById(R.id.fragment_image_text_qrcode_goods_scroll_layout);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.fragment_image_text_qrcode_goods_bottom_layout);
        posterContainer = (RelativeLayout) view.findViewById(R.id.fragment_image_text_qrcode_goods_container);
        qrcodeLayout = (RelativeLayout) view.findViewById(R.id.fragment_image_text_qrcode_goods_container_qrcode_layout);
        goodsImage = (YzImgView) view.findViewById(R.id.fragment_image_text_qrcode_goods_container_goods_img_layout_pic);
        priceText = (TextView) view.findViewById(R.id.fragment_image_text_qrcode_goods_container_goods_img_layout_price);
        titleText = (TextView) view.findViewById(R.id.fragment_image_text_qrcode_goods_container_goods_title);
        qrcodeImage = (ImageView) view.findViewById(R.id.fragment_image_text_qrcode_goods_container_qrcode_layout_qrcode);
        logoImage = (YzImgView) view.findViewById(R.id.fragment_image_text_qrcode_goods_container_qrcode_layout_img);
        descText = (TextView) view.findViewById(R.id.fragment_image_text_qrcode_goods_container_qrcode_desc);
        typeDescText = (TextView) view.findViewById(R.id.fragment_image_text_qrcode_goods_container_qrcode_type_desc);
        actionButton = (Button) view.findViewById(R.id.fragment_image_text_qrcode_goods_btn);
        progressWheel = (ProgressWheel) view.findViewById(R.id.fragment_image_text_qrcode_goods_progressbar);

        /**
         * Calculate poster size. width = screen width - padding.
         */
        int size = DensityUtil.getScreenWidth(scrollLayout.getContext()) - DensityUtil.dp2px(scrollLayout.getContext(), 16 * 3);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The poster width is fixed to size, and its height follows its content.
        posterContainer.setLayoutParams(layoutParams);

        if (TextUtils.isEmpty(price)) {
            priceText.setVisibility(View.GONE);
        } else {
            priceText.setVisibility(View.VISIBLE);
            // The price is parsed with Double.valueOf, so a non-numeric string throws
            // NumberFormatException here. The number is formatted by AmountUtil, wrapped by the
            // unit format resource, and then restyled by formatPrice.
            priceText.setText(formatPrice(String.format(getString(R.string.item_sdk_retail_unit_format_price), AmountUtil.formatMoney(Double.valueOf(price).doubleValue()))));
        }
        titleText.setText(title);

        // Both dimensions shrink size by another 20dp; with size 936px at density 3, each side
        // becomes 876px. loadBackground below replaces these params.
        int qrcodeSize = size - DensityUtil.dp2px(scrollLayout.getContext(), 10 * 2);
        int goodsSize = size - DensityUtil.dp2px(getContext(), 10 * 2);
        RelativeLayout.LayoutParams goodsLayoutParams = new RelativeLayout.LayoutParams(qrcodeSize, goodsSize);
        goodsImage.setLayoutParams(goodsLayoutParams);

        // Hidden again by loadBackground, or by the empty mini-program branch before that.
        progressWheel.show();

        // Emits qrCodeType once. Because map comes after observeOn, the bitmap is generated or
        // decoded on the main thread, not on the io scheduler.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(qrCodeType);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new Function<Integer, Bitmap>() {
            @Override
            public Bitmap apply(Integer type) throws Exception {
                if (type == QrCodeType.SIMPLE_QRCODE && !TextUtils.isEmpty(qrcodeUrl)) {
                    // Generates the code from qrcodeUrl at an 80dp size.
                    return QrcodeUtils.createQrBitmap(qrcodeUrl, DensityUtil.dp2px(scrollLayout.getContext(), 80), 1, -1);
                } else if (type == QrCodeType.MIMIPROGRAM_QRCODE && !TextUtils.isEmpty(qrcodeBase64)) {
                    // decodeByteArray returns null when the decoded bytes are not a supported
                    // image format.
                    byte[] decodedString = Base64.decode(qrcodeBase64, Base64.DEFAULT);
                    return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                }
                return null;
            }
        }).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                if (bitmap == null) {
                    return;
                }
                qrcodeImage.setImageBitmap(bitmap);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
        disposables.add(disposable);

        // The logo is 6% of the poster width, so 936px gives 56px after the int cast. It is
        // centred in its parent RelativeLayout.
        int logoSize = (int) (size * 0.06);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(logoSize, logoSize);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        logoImage.setLayoutParams(layoutParams1);

        // The shop logo URL comes from the retail interface registered on MobileItemModule.
        logoImage.load(MobileItemModule.INSTANCE.getRetailInterface().getShopLogo());
        loadBackground();

        actionButton.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // A visible wheel means a load or save is still running, so the tap is ignored
                // instead of starting another snapshot.
                if (progressWheel.isShown()) {
                    return;
                }
                // Any open chooser is dismissed before it is shown again.
                dismissSavePathChooser();
                showSavePathChooser();
            }
        });

        if (qrCodeType == QrCodeType.SIMPLE_QRCODE) {
            descText.setText(getString(R.string.item_sdk_retail_scan_qrcode));
            typeDescText.setText(getString(R.string.item_sdk_retail_send_simple_qrcode_tips));
        } else if (qrCodeType == QrCodeType.MIMIPROGRAM_QRCODE) {
            descText.setText(getString(R.string.item_sdk_retail_scan_qrcode_mini_program));
            typeDescText.setText(getString(R.string.item_sdk_retail_common_send_miniprogram_qrcode_tips));
            // With no mini-program image, the stub's tip (HTML markup from the string resource)
            // replaces the poster, and the scroll and bottom layouts are hidden.
            if (TextUtils.isEmpty(qrcodeBase64)) {
                ((ViewStub) view.findViewById(R.id.fragment_image_text_qrcode_goods_empty)).inflate();
                ((TextView) view.findViewById(R.id.qrcode_miniprogram_empty_tip)).setText(Html.fromHtml(getString(R.string.item_sdk_retail_common_qrcode_miniprogram_empty)));
                progressWheel.hide();
                scrollLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rounding by 2dp, scaling and closing the chooser all run on the calling thread. Only the
     * gallery write runs on the io scheduler. The toast and the hiding of the wheel return to the
     * main thread. A null or recycled input skips all of it.
     */
    private void savePosterBitmap(@Nullable Bitmap posterBitmap) {
        if (posterBitmap != null && !posterBitmap.isRecycled()) {
            Bitmap bitmap = roundCorners(posterBitmap, DensityUtil.dp2px(getContext(), 2));
            Matrix matrix = new Matrix();
            // scale the poster to a fixed width of 680px
            float scale = 680.0F / bitmap.getWidth();
            matrix.postScale(scale, scale);
            // The last argument enables filtering while scaling, which smooths the resized pixels.
            final Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            dismissSavePathChooser();
            Disposable disposable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                    if (scaled != null && !scaled.isRecycled()) {
                        emitter.onNext(scaled);
                    }
                }
            }).subscribeOn(Schedulers.io()).map(new Function<Bitmap, Boolean>() {
                @Override
                public Boolean apply(Bitmap bitmap) throws Exception {
                    // BitmapUtil reports success as a Boolean, and that value picks the toast text
                    // below.
                    return BitmapUtil.saveBitmapToGallery(getActivity(), bitmap);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean value) throws Exception {
                    ToastUtil.showToast(getContext(), value.booleanValue() ? R.string.item_sdk_retail_save_ok : R.string.item_sdk_retail_save_failed);
                    progressWheel.hide();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On error the progress wheel is hidden so later save taps still work.
                    ToastUtil.showToast(getContext(), throwable.getMessage());
                    progressWheel.hide();
                }
            });
            disposables.add(disposable);
        }
    }

    /**
     * Returns a new ARGB_8888 copy with rounded corners and leaves the input bitmap unchanged. A
     * white rounded rectangle is drawn first as a mask. The bitmap is then drawn with SRC_IN, so
     * its pixels are kept only where the mask is opaque and the corners stay transparent.
     */
    private Bitmap roundCorners(Bitmap bitmap, float radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        // Fills the new canvas with fully transparent pixels, so everything outside the rounded
        // rectangle has no colour.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(porterDuffXfermode);
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
}
