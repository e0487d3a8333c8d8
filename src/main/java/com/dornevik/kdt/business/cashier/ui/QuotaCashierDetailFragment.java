/*
 * Shows one fixed-amount payment QR code passed in through the fragment arguments, loads shop
 * discount details for it from a remote service, and lets the user share a payment link or save a
 * poster image. onCreate reads the entity and creates the service, and onCreateView binds the
 * views and calls dispatchLoad, which wires the discount banner and runs the setup helpers.
 * setupBusinessCard draws the on-screen code and sends the first detail request, whose callbacks
 * set detailEntity and the banner state. Saving builds the poster on a worker thread and reports
 * back through the main-thread handler. Entities whose type is 6 hide sharing and the amount text.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.dornevik.kdt.business.cashier.R;
import com.dornevik.kdt.business.cashier.entity.QrCodeDetailEntity;
import com.dornevik.kdt.business.cashier.entity.QrCodeNewEntity;
import com.dornevik.kdt.business.cashier.remote.CashService;
import com.dornevik.kdt.business.cashier.remote.response.QrcodeDetailResponse;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.core.net.URLHelper;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.PhoneUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.QrcodeUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.utils.image.BitmapUtil;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.share.model.ShareCommonModel;
import com.youzan.mobile.share.model.ShareFansModel;
import com.youzan.mobile.share.util.ShareChain;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 定额收款二维码详情
 */

public class QuotaCashierDetailFragment extends BaseDataFragment implements PermissionCallbacks {
    protected View rootView;
    private View saleContainer;
    private ImageView saleLeftImage;
    private ImageView saleRightImage;
    private TextView saleTextView;

    protected ImageView businessCardImage;
    private Bitmap qrCodeBitmap;
    protected QrCodeNewEntity qrCodeEntity;
    private QrCodeDetailEntity detailEntity;
    private CashService cashService;
    /**
     * Identifies save-result messages sent from the worker thread in saveImage to the handler.
     */
    private final int saveMessageWhat = 1000;

    private String getShareTitle() {
        return getString(R.string.quota_cashier_share_title, ShopManager.getShopName());
    }

    /**
     * Builds a 750x1051 poster for saving: a full-canvas fill, then the background asset at the
     * origin, then a 500 px QR code centred at top 315, then the price text from top 805. It runs
     * on the worker thread started by saveImage. If encoding fails, the poster is still returned
     * without the code.
     */
    private Bitmap createPosterBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(750, 1051, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 绘制背景色
        int cWidth = bitmap.getWidth(), cHeight = bitmap.getHeight();
        float left = 0, top = 0,
                right = left + cWidth,
                bottom = top + cHeight;
        // Fills the whole canvas with the paint's default colour first, so any area the background
        // asset does not cover is not left transparent.
        canvas.drawRect(left, top, right, bottom, paint);

        // 绘制背景图
        Bitmap posterBgBitmap = BitmapUtil.getBitmapFromAssets(activity, "qrcode_album_bg.png");
        float bgLeft = 0, bgTop = 0;
        canvas.drawBitmap(posterBgBitmap, bgLeft, bgTop, paint);
        int qrSize = 500;
        try {
            Bitmap code = QrcodeUtils.createQrCode(qrCodeEntity.getUrl(), qrSize, 1, Color.TRANSPARENT);

            if (code != null) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                paint.setColor(Color.WHITE);

                // Centres the code horizontally, for example (750 - 500) / 2 = 125 px from the
                // left.
                float qrLeft = (750 - qrSize) / 2, qrTop = 315;
                canvas.drawBitmap(code, qrLeft, qrTop, paint);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // 绘制金额文字
        drawPriceText(canvas, paint, bitmap.getWidth(), 805);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    /**
     * Builds the share payloads from the entity and the shop's name and logo, converting the price
     * from fen with formatPrice, and opens the share sheet.
     */
    private View.OnClickListener mShareListener = new View.OnClickListener() {
        @AutoTrackInstrumented
        @Override
        public void onClick(View v) {
            AutoTrackHelper.trackViewOnClick(v);
            ZanAnalytics.getInstance().onPageEnd(getContext(),
                    "cashdesk.gathering.initiate.sendclient");

            String shareTitle = getShareTitle();
            String shareText = getString(R.string.quota_cashier_share_text, formatPrice(qrCodeEntity.getPrice()));
            String url = qrCodeEntity.getUrl();
            String thumb = ShopManager.getShopLogo();
            String qrId = "" + qrCodeEntity.getId();
            ShareCommonModel commonModel = new ShareCommonModel(shareTitle, shareText, url, thumb);

            // The fans model uses the same shop-prefixed text for both its title and its content.
            String shareFansTitle = "【" + ShopManager.getShopName() + "】" + getString(R.string.quota_cashier_share_text_webim, formatPrice(qrCodeEntity.getPrice()));
            String shareFansContent = "【" + ShopManager.getShopName() + "】" + getString(R.string.quota_cashier_share_text_webim, formatPrice(qrCodeEntity.getPrice()));
            String shareType = "news";
            String from = "";
            String image = URLHelper.CDN.getStaticCdnUrl() + "/v2/image/home/qrpay@2x.png";
            ShareFansModel fansModel = new ShareFansModel(shareFansTitle,
                    shareType,
                    shareFansContent,
                    url,
                    from,
                    image);

            ShareChain.Builder builder = new ShareChain.Builder().setCommonModel(commonModel)
                    .setWeiboText(shareText)
                    .setSmsText(shareText)
                    .setFansModel(fansModel);

            // The order of these add calls sets the order of the share channels shown.
            builder.build(getContext()).addSendCustomer().addWechat().addWechatMoment().addQq().addQzone().addCopyUrl().addWeibo().addSms().startShareActivity();
        }
    };

    private void setupDistributeButton() {
        Button distributeButton = (Button) rootView.findViewById(R.id.button_distribute);
        // Type 6 entities get no share button; every other type gets the share listener.
        if (qrCodeEntity.getType() == 6) {
            distributeButton.setVisibility(View.GONE);
        } else {
            distributeButton.setOnClickListener(mShareListener);
        }
    }

    private void setupAmountDesc() {
        TextView textView = (TextView) rootView.findViewById(R.id.text_amount_desc);
        if (qrCodeEntity.getType() == 6) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(getString(R.string.cashier_amount_desc,
                    formatPrice(qrCodeEntity.getPrice())));
        }
    }

    private void setupBusinessCard() {
        businessCardImage = (ImageView) rootView.findViewById(R.id.qrcode_business_card);
        // If the layout has no business-card image, no code is drawn, and the first detail request
        // from generateQrCode is skipped as well.
        if (businessCardImage == null) return;

        generateQrCode();
    }

    private void setupSaveButton() {
        Button saveButton = (Button) rootView.findViewById(R.id.button_save);

        // Type 6 keeps the save button but gives it a red background and white text.
        if (qrCodeEntity.getType() == 6) {
            saveButton.setBackgroundResource(R.drawable.round_action_view_red_button_bg);
            saveButton.setTextColor(Color.WHITE);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Request code 26 matches @AfterPermissionGranted(26) on saveImage, so the
                // permission library calls saveImage again once the user grants access.
                if (ZanPermissions.hasPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    saveImage();
                } else {
                    ZanPermissions.requestPermissions(QuotaCashierDetailFragment.this, 26,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
            }
        });
    }

    /**
     * Shows progress, then builds and saves the poster off the main thread and posts arg1 = 1 if
     * the gallery save returned a non-null result, otherwise 0. The handler shows a toast and
     * hides the progress indicator.
     */
    @AfterPermissionGranted(26)
    private void saveImage() {
        ZanAnalytics.getInstance().onPageEnd(activity, "cashdesk.gathering.initiate.save");
        showProgress();
        // 启动线程保存
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = createPosterBitmap();
                int code = BitmapUtil.saveBitmapToGallery(activity, bitmap) != null ? 1 : 0;
                Message msg = handler.obtainMessage(saveMessageWhat, code, 0);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created when the fragment is constructed, so its callback runs on that thread's looper and
     * can safely touch the UI and progress views. Returning false lets the Handler's own
     * handleMessage run after it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == saveMessageWhat) {
                if (1 == msg.arg1) {
                    ToastUtils.showToast(activity, R.string.save_ok);
                } else {
                    ToastUtils.showToast(activity, R.string.save_failed);
                }
                hideProgress();
            }
            return false;
        }
    });

    /**
     * Encodes the entity URL as a 180 dp code on white, shows it, then requests the discount
     * detail. The request is inside the try, so a WriterException skips it.
     */
    private void generateQrCode() {
        if (qrCodeEntity == null) {
            return;
        }

        try {
            qrCodeBitmap = QrcodeUtils.createQrCode(qrCodeEntity.getUrl(),
                    PhoneUtils.dp2px(getContext(), 180.0),
                    1,
                    Color.WHITE);

            if (qrCodeBitmap != null) {
                businessCardImage.setImageBitmap(qrCodeBitmap);
            }

            loadQrCodeDetail(qrCodeEntity.getId());
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the whole view when no entity was supplied. Otherwise it wires the banner click and
     * resets the banner to its error state before the setup helpers run. Banner clicks do nothing
     * until a detail response has set detailEntity.
     */
    protected void dispatchLoad() {
        if (qrCodeEntity == null) {
            rootView.setVisibility(View.INVISIBLE);
            return;
        }

        rootView.setVisibility(View.VISIBLE);
        saleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (detailEntity == null || qrCodeEntity == null) {
                    return;
                }

                // With a shop discount, the detail URL opens with qr_id appended. Without one, a
                // dialog offers settings, and that action opens the URL without the parameter.
                if (detailEntity.isHaveShopReduce()) {
                    String mUrl = UrlUtils.normalizeUrl(detailEntity.getUrl());
                    mUrl = UrlUtils.addParam(mUrl, "qr_id", String.valueOf(qrCodeEntity.getId()));
                    ActionUtils.openWebView(getContext(), mUrl);
                } else {
                    DialogUtils.showResCancelDialog(getContext(), R.string.cash_desk_sale_no_set_dialog_msg,
                            R.string.settings,
                            new DialogUtils.OnClickListener() {
                        @Override
                        public void onAction() {
                            String mUrl = UrlUtils.normalizeUrl(detailEntity.getUrl());
                            ActionUtils.openWebView(getContext(), mUrl);
                        }
                    }, false);
                }
            }
        });
        // The banner starts in the error state and stays there until a detail response replaces
        // it.
        saleTextView.setText(R.string.cash_desk_sale_error);
        saleLeftImage.setVisibility(View.GONE);
        saleRightImage.setVisibility(View.GONE);
        setupBusinessCard();
        setupAmountDesc();
        setupDistributeButton();
        setupSaveButton();
    }

    /**
     * Loading is driven by onCreateView and onStart instead.
     */
    @Override
    protected void loadFirstData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (null != data) {
            // The key "enity" must match the key written in newInstance.
            qrCodeEntity = (QrCodeNewEntity) data.getSerializable("enity");
            LogUtils.debug("WSC_cashdesk_quota_cashier_detail", "input data:" + qrCodeEntity);
        }
        cashService = CarmenServiceFactory.createService(CashService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quota_cashier_detail, container, false);
        saleContainer = rootView.findViewById(R.id.fragment_cash_desk_sale_container);
        saleLeftImage = (ImageView) rootView.findViewById(R.id.fragment_cash_desk_sale_container_sale_left_img);
        saleRightImage = (ImageView) rootView.findViewById(R.id.fragment_cash_desk_sale_container_sale_right_img);
        saleTextView = (TextView) rootView.findViewById(R.id.fragment_cash_desk_sale_container_sale_tv);

        // Runs only after every view reference above is bound, because dispatchLoad and the setup
        // helpers read them.
        dispatchLoad();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the on-screen code bitmap together with the view that displayed it.
        if (qrCodeBitmap != null) {
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ZanPermissions.showPermissionDeniedDialog(QuotaCashierDetailFragment.this, getString(R.string.permission_denied_notice, getString(R.string.app_name)),
                R.string.settings, R.string.cancel, perms, null);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so ZanPermissions can call onPermissionsGranted or
        // onPermissionsDenied and invoke the @AfterPermissionGranted method.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshes the discount detail on each start, but only while visible, after the inherited
        // loaded flag is set, and when an entity exists.
        if (getUserVisibleHint() && loaded && qrCodeEntity != null) {
            loadQrCodeDetail(qrCodeEntity.getId());
        }
    }

    /**
     * A null id shows a toast and sends no request. Otherwise the response replaces detailEntity,
     * and a missing body sets it to null, which leaves the banner text unchanged.
     */
    private void loadQrCodeDetail(Long id) {
        if (id == null) {
            ToastUtils.showToast(BaseApplicationLike.appInstance(), "二维码id为空!");
            return;
        }
        cashService.getQrcodeDetail(id).compose(new RemoteTransformer<QrcodeDetailResponse>(getActivity()))
                .subscribe(new ToastObserver<QrcodeDetailResponse>(getActivity()) {
                    @Override
                    public void onNext(QrcodeDetailResponse response) {
                        super.onNext(response);
                        if (response != null
                                && response.mQrCodeDetailEntity != null) {
                            detailEntity = response.mQrCodeDetailEntity;
                        } else {
                            detailEntity = null;
                        }

                        // Banner states: with no shop discount, simplified shops hide the text and
                        // both images, and other shops show "not set" with the right image. With a
                        // shop discount that does not apply to this code, it shows "not used" with
                        // no image. With both, it shows the reduce info with the left image.
                        if (detailEntity != null) {
                            if (!detailEntity.isHaveShopReduce()) {
                                if (ShopManager.isSimplified()) {
                                    saleTextView.setVisibility(View.GONE);
                                    saleRightImage.setVisibility(View.GONE);
                                    saleLeftImage.setVisibility(View.GONE);
                                } else {
                                    saleTextView.setText(R.string.cash_desk_sale_no_set);
                                    saleRightImage.setVisibility(View.VISIBLE);
                                    saleLeftImage.setVisibility(View.GONE);
                                }
                            } else {
                                if (!detailEntity.isHaveQrCodeReduce()) {
                                    saleTextView.setText(R.string.current_reduce_not_used);
                                    saleRightImage.setVisibility(View.GONE);
                                    saleLeftImage.setVisibility(View.GONE);
                                } else {
                                    saleTextView.setText(detailEntity.getReduceInfo());
                                    saleLeftImage.setVisibility(View.VISIBLE);
                                    saleRightImage.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Slides the banner down from minus the announcement height to 0 over 300
                        // ms and keeps the end position. An animation is attached only if none is
                        // set yet, but the container is made visible every time.
                        final Animation animation = new TranslateAnimation(0.0f, 0.0f, -activity
                                .getResources().getDimension(R.dimen.announcement_view_height), 0.0f);
                        animation.setDuration(300);
                        animation.setFillAfter(true);
                        if (saleContainer.getAnimation() == null) {
                            saleContainer.setAnimation(animation);
                        }
                        saleContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onResponseError(ErrorResponseException e) {
                        super.onResponseError(e);
                        // Clearing detailEntity makes later banner clicks return early, and the
                        // banner returns to its error state.
                        detailEntity = null;
                        saleTextView.setText(R.string.cash_desk_sale_error);
                        saleLeftImage.setVisibility(View.GONE);
                        saleRightImage.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Converts fen to yuan with at most two decimals and no trailing zeros, using the default
     * locale's separator. For example, 1250 becomes "12.5", 100 becomes "1" and 1999 becomes
     * "19.99". Both null and 0 give "0".
     */
    private String formatPrice(Long priceFen) {
        if (priceFen == null || priceFen == 0) return "0";

        double priceYuan = priceFen;
        priceYuan = priceYuan / 100;
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(priceYuan);
    }

    public static QuotaCashierDetailFragment newInstance(QrCodeNewEntity newEntity) {
        QuotaCashierDetailFragment fragment = new QuotaCashierDetailFragment();
        // With a null entity no arguments are set, so qrCodeEntity stays null and dispatchLoad
        // hides the view.
        if (null == newEntity) return fragment;
        Bundle bundle = new Bundle();
        bundle.putSerializable("enity", newEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 绘制定额收款的价格文字
     */
    private void drawPriceText(Canvas canvas, Paint paint, int layoutWidth, int top) {

        String priceContent = activity.getString(R.string.self_pay);
        String priceFormat = formatPrice(qrCodeEntity.getPrice());
        if (!TextUtils.isEmpty(priceFormat)) {
            priceContent = getString(R.string.money_amount_fmt, priceFormat);
        }

        // 绘制文字的样式
        paint.setColor(Color.BLACK);
        // Text size in pixels on the 750 px wide poster.
        paint.setTextSize(40);
        paint.setStyle(Paint.Style.FILL);

        Rect bounds = new Rect();
        paint.getTextBounds(priceContent, 0, priceContent.length(), bounds);

        // 文字顶部位于 top，文字居中显示
        float x = layoutWidth / 2; // 水平居中，参考点为文字的中心点
        // drawText takes a baseline, so adding the measured text height puts the top of the text
        // at about top; for example, with a 30 px bound the baseline is at 835.
        float y = top + bounds.height();
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(priceContent, x, y, paint);
    }
}
