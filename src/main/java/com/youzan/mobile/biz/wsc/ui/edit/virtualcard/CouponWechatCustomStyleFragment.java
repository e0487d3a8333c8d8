/*
 * Lets the user pick one of two code styles, 0 for QR code and 1 for barcode, and returns it at
 * once. onCreateView marks the current type with a check image. Tapping either row stores its type
 * and calls submitResult, which sets result code 6 and finishes the activity.
 */
package com.youzan.mobile.biz.wsc.ui.edit.virtualcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class CouponWechatCustomStyleFragment extends BaseFragment {
    /**
     * Stays 0 unless newInstance sets another value; values other than 0 or 1 pass through
     * submitResult unchanged.
     */
    private int cardType = 0;
    private LinearLayout qrcodeLayout, barcodeLayout;
    private ImageView qrcodeCheckedImage, barcodeCheckedImage;

    public static CouponWechatCustomStyleFragment newInstance(int type) {
        CouponWechatCustomStyleFragment fragment = new CouponWechatCustomStyleFragment();
        fragment.cardType = type;
        return fragment;
    }

    /**
     * Called by both row taps and the host activity's back press; the back-press path returns the
     * type that was passed in.
     */
    public void submitResult() {
        Intent intent = new Intent();
        intent.putExtra(CouponWechatCustomStyleActivity.CUSTOM_CARD_TYPE, cardType);
        getActivity().setResult(6, intent);
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_sdk_fragment_coupon_wechat_style, container, false);
        qrcodeLayout = (LinearLayout) view.findViewById(R.id.qrcode_layout);
        barcodeLayout = (LinearLayout) view.findViewById(R.id.barcode_layout);

        qrcodeCheckedImage = (ImageView) view.findViewById(R.id.qrcode_checked_img);
        barcodeCheckedImage = (ImageView) view.findViewById(R.id.barcode_checked_img);

        // For any other type neither branch runs, so both check images keep their layout
        // visibility.
        if (cardType == 0) {
            qrcodeCheckedImage.setVisibility(View.VISIBLE);
            barcodeCheckedImage.setVisibility(View.INVISIBLE);
        } else if (cardType == 1) {
            qrcodeCheckedImage.setVisibility(View.INVISIBLE);
            barcodeCheckedImage.setVisibility(View.VISIBLE);
        }

        qrcodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Selecting submits immediately; there is no separate confirm step.
                cardType = 0;
                submitResult();
            }
        });
        barcodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                cardType = 1;
                submitResult();
            }
        });
        return view;
    }
}
