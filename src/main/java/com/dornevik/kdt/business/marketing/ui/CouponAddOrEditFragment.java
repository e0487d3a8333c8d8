package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.CouponEntity;
import com.dornevik.kdt.business.marketing.remote.CouponService;
import com.dornevik.kdt.business.marketing.remote.response.MarketingCouponDetailResponse;
import com.dornevik.kdt.business.marketing.remote.response.MarketingCouponItemEditResponse;
import com.dornevik.kdt.business.marketing.utils.CouponConvertUtil;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * Creates a cash coupon, or edits the one whose "couponId" extra the host activity carries. On a
 * successful save the coupon lists are told through the local broadcasts they listen for
 * ("...mCoupon.created" / "...mCoupon.modified") and the screen closes.
 */
public class CouponAddOrEditFragment extends BaseFragment implements View.OnClickListener {

    private static final String ACTION_CREATED = "com.dornevik.kdt.activity.marketing.mCoupon.created";
    private static final String ACTION_MODIFIED = "com.dornevik.kdt.activity.marketing.mCoupon.modified";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private CouponService couponService;
    private CouponEntity coupon = new CouponEntity();
    private long couponId;
    /** The form as last loaded or saved; back asks before dropping anything that differs. */
    private String loadedForm = "";

    private EditText titleEdit;
    private EditText valueEdit;
    private EditText thresholdEdit;
    private EditText stockEdit;
    private EditText startTimeEdit;
    private EditText endTimeEdit;

    public static CouponAddOrEditFragment newInstance() {
        return new CouponAddOrEditFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        couponService = CarmenServiceFactory.createService(CouponService.class);
        couponId = activity.getIntent().getLongExtra("couponId", 0L);
        // New coupons are cash coupons with a fixed face value.
        coupon.type = CouponEntity.KEY_TYPE_CASH;
        coupon.validityType = CouponEntity.KEY_ABSOLUTE;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_add_or_edit, container, false);
        titleEdit = (EditText) view.findViewById(R.id.coupon_title);
        valueEdit = (EditText) view.findViewById(R.id.coupon_value);
        thresholdEdit = (EditText) view.findViewById(R.id.coupon_threshold);
        stockEdit = (EditText) view.findViewById(R.id.coupon_stock);
        startTimeEdit = (EditText) view.findViewById(R.id.coupon_start_time);
        endTimeEdit = (EditText) view.findViewById(R.id.coupon_end_time);
        view.findViewById(R.id.coupon_save).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (couponId != 0L) {
            if (activity instanceof CouponAddOrEditActivity) {
                ((CouponAddOrEditActivity) activity).setToolBarTitle(getString(R.string.coupon_edit));
            }
            loadCoupon();
        } else {
            loadedForm = formSnapshot();
        }
    }

    /** The coupon type (CouponEntity.KEY_TYPE_*). */
    public int getType() {
        return coupon.type;
    }

    /**
     * Back: when the form holds unsaved changes, asks before leaving and returns true (the dialog
     * closes the screen); otherwise returns false and the host finishes.
     */
    public boolean handleBack() {
        if (titleEdit == null || formSnapshot().equals(loadedForm)) {
            return false;
        }
        DialogUtils.showResTwoListenersDialog(activity, R.string.coupon_warning_discard_changes, R.string.confirm,
                R.string.cancel, new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        activity.finish();
                    }
                }, null, true);
        return true;
    }

    /** Shows the coupon as the form now describes it. */
    public void showOverview() {
        String threshold = TextUtils.isEmpty(text(thresholdEdit))
                ? getString(R.string.coupon_no_threshold) : text(thresholdEdit);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.overview)
                .setMessage(getString(R.string.coupon_overview_fmt, text(titleEdit), text(valueEdit), threshold,
                        text(stockEdit), text(startTimeEdit), text(endTimeEdit)))
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.coupon_save) {
            save();
        }
    }

    private void loadCoupon() {
        couponService.getCouponDetail(couponId)
                .compose(new RemoteTransformer<MarketingCouponDetailResponse>(getContext()))
                .subscribe(new ToastObserver<MarketingCouponDetailResponse>(getContext()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        showProgress();
                    }

                    @Override
                    public void onNext(MarketingCouponDetailResponse response) {
                        super.onNext(response);
                        if (response.getResponse() != null) {
                            coupon = response.getResponse();
                            fillForm();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgress();
                    }
                });
    }

    private void fillForm() {
        titleEdit.setText(coupon.title);
        if (!TextUtils.isEmpty(coupon.minValue)) {
            valueEdit.setText(CouponConvertUtil.formatYuan(Long.parseLong(coupon.minValue)));
        }
        if (coupon.needThreshold && !TextUtils.isEmpty(coupon.thresholdAmount)) {
            thresholdEdit.setText(CouponConvertUtil.formatYuan(Long.parseLong(coupon.thresholdAmount)));
        }
        if (coupon.stock != null) {
            stockEdit.setText(String.valueOf(coupon.stock));
        }
        startTimeEdit.setText(coupon.absoluteStartTime);
        endTimeEdit.setText(coupon.absoluteEndTime);
        loadedForm = formSnapshot();
    }

    private void save() {
        if (TextUtils.isEmpty(text(titleEdit))) {
            ToastUtils.showResToast(activity, R.string.coupon_warning_empty_title);
            return;
        }
        long value = CouponConvertUtil.parseCentsFromText(valueEdit);
        if (value <= 0) {
            ToastUtils.showResToast(activity, R.string.coupon_warning_empty_value);
            return;
        }
        if (!timesInOrder(text(startTimeEdit), text(endTimeEdit))) {
            ToastUtils.showResToast(activity, R.string.coupon_warning_time_order);
            return;
        }
        long threshold = CouponConvertUtil.parseCentsFromText(thresholdEdit);

        Map<String, String> params = new HashMap<>();
        if (couponId != 0L) {
            params.put("couponId", String.valueOf(couponId));
        }
        params.put("title", text(titleEdit));
        params.put("couponType", String.valueOf(coupon.type));
        // A fixed cash coupon: the lowest and highest face value are the same.
        params.put("minValue", String.valueOf(value));
        params.put("maxValue", String.valueOf(value));
        params.put("isThresholdAmount", String.valueOf(threshold > 0));
        if (threshold > 0) {
            params.put("thresholdAmount", String.valueOf(threshold));
        }
        if (!TextUtils.isEmpty(text(stockEdit))) {
            params.put("sendStockQty", text(stockEdit));
        }
        params.put("validTimeType", String.valueOf(CouponEntity.KEY_ABSOLUTE));
        params.put("absoluteStartTime", text(startTimeEdit));
        params.put("absoluteEndTime", text(endTimeEdit));

        final boolean creating = couponId == 0L;
        (creating ? couponService.createCoupon(params) : couponService.updateCoupon(params))
                .compose(new RemoteTransformer<MarketingCouponItemEditResponse>(getContext()))
                .subscribe(new ToastObserver<MarketingCouponItemEditResponse>(getContext()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        showProgress();
                    }

                    @Override
                    public void onNext(MarketingCouponItemEditResponse response) {
                        super.onNext(response);
                        if (response.getResponse() != null && response.getResponse().getSuccess()) {
                            loadedForm = formSnapshot();
                            LocalBroadcastManager.getInstance(activity)
                                    .sendBroadcast(new Intent(creating ? ACTION_CREATED : ACTION_MODIFIED));
                            ToastUtils.showResToast(activity, R.string.coupon_save_success);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgress();
                    }
                });
    }

    /** Both times must parse, and the end must come after the start. */
    private static boolean timesInOrder(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(end).after(format.parse(start));
        } catch (ParseException e) {
            return false;
        }
    }

    private String formSnapshot() {
        return text(titleEdit) + "\n" + text(valueEdit) + "\n" + text(thresholdEdit) + "\n" + text(stockEdit)
                + "\n" + text(startTimeEdit) + "\n" + text(endTimeEdit);
    }

    private static String text(EditText edit) {
        return edit == null ? "" : edit.getText().toString().trim();
    }
}
