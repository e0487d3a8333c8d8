/*
 * Shows the details of one coupon verification log entry. newInstance stores the entry and index
 * straight into fields. onCreateView inflates the layout and calls bindViews, which looks up the
 * views and picks the header image from the index. onViewCreated then calls fillViews, which
 * writes the entry's fields into those views, so fillViews depends on bindViews having run first.
 */
package com.dornevik.kdt.business.verification.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.entity.UmpPromotionVerifylogEntity;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;

public class CouponVerificationDetailFragment extends BaseFragment {
    private UmpPromotionVerifylogEntity verifyLog;
    private TextView nameView;
    private TextView valueView;
    private TextView usageLimitView;
    private TextView statusView;
    private TextView tradeNoView;
    private TextView tradeTimeView;
    private TextView verifyMethodView;
    private TextView operatorView;
    private LinearLayout operatorLayout;
    private ImageView imageView;
    private int mIndex;

    /**
     * A null entry is logged, and every view is left as inflated.
     */
    private void fillViews(){
        if(verifyLog == null){
            LogUtils.error("CouponVerificationDetailFragment", "entity is null");
            return;
        }
        nameView.setText(verifyLog.title);
            // An empty type or CASH shows value in the price format, and DISCOUNT shows discount
            // in the discount format. Any other type leaves the value view untouched.
            if (!TextUtils.isEmpty(verifyLog.preferentialType) && !"CASH".equals(verifyLog.preferentialType)){
                if(!TextUtils.isEmpty(verifyLog.preferentialType) && "DISCOUNT".equals(verifyLog.preferentialType)){
                    valueView.setText(String.format(getString(R.string.unit_format_discount), verifyLog.discount));

                }
            } else{
                valueView.setText(String.format(activity.getString(R.string.unit_format_price), verifyLog.value));
            }
        usageLimitView.setText(getString(R.string.use_limit, verifyLog.condition));
        // state and verifyType are numeric strings. A state of 1 shows the success text and any
        // other number the failed text. A verifyType of 1 shows the QR code method and any other
        // number the manual code method.
        statusView.setText(Integer.parseInt(verifyLog.state) == 1 ?activity.getString(R.string.verify_success):activity.getString(R.string.verify_failed_history));
        tradeNoView.setText(verifyLog.tradeNo);
        tradeTimeView.setText(verifyLog.createdAt);
        verifyMethodView.setText(Integer.parseInt(verifyLog.verifyType) == 1 ? activity.getString(R.string.btn_qrcode_verification) : activity.getString(R.string.input_code_verify_method));
        operatorView.setText(verifyLog.adminNickName);
    }

    public static CouponVerificationDetailFragment newInstance(UmpPromotionVerifylogEntity verifylogEntity, int index){
        CouponVerificationDetailFragment detailFragment = new CouponVerificationDetailFragment();
        detailFragment.verifyLog = verifylogEntity;
        detailFragment.mIndex = index;
        return detailFragment;
    }

    private void bindViews(View view){
        nameView = (TextView)view.findViewById(R.id.name);
        valueView = (TextView)view.findViewById(R.id.value);
        usageLimitView = (TextView)view.findViewById(R.id.usage_limit);
        statusView = (TextView)view.findViewById(R.id.current_status);
        tradeNoView = (TextView)view.findViewById(R.id.trade_no);
        tradeTimeView = (TextView)view.findViewById(R.id.trade_time);
        verifyMethodView = (TextView)view.findViewById(R.id.verify_method);
        operatorView = (TextView)view.findViewById(R.id.operator);
        operatorLayout = (LinearLayout)view.findViewById(R.id.ll_operator);
        imageView = (ImageView)view.findViewById(R.id.iv_img);
        // Index 2 shows the coupon card image and any other index the coupon code image, matching
        // the title the hosting activity picks for the same index.
        if(mIndex == 2){
            imageView.setImageResource(R.drawable.ic_coupon_card);

        } else{
            imageView.setImageResource(R.drawable.ic_coupon_code);

        }

    }
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_coupon_verification_detail, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fillViews();
    }


}
