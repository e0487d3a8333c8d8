/*
 * Shows the two card code styles, marks the current one and returns the user's choice. The type
 * passed to newInstance decides which check mark is visible. Tapping a row sets cardType and calls
 * submitResult at once, which returns the type with result code 6 and finishes the activity. A
 * back press in the host activity also calls submitResult, so leaving without a tap returns the
 * original type.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;

public class CouponWechatCustomStyleFragment extends BaseFragment {
    private LinearLayout qrcodeLayout;
    private LinearLayout barcodeLayout;
    private ImageView qrcodeCheckedImg;
    private ImageView barcodeCheckedImg;

    /**
     * 0 for the QR code row, 1 for the barcode row; held in a plain field, not in arguments.
     */
    private int cardType = 0;

    public static CouponWechatCustomStyleFragment newInstance(int cardType) {

        CouponWechatCustomStyleFragment f = new CouponWechatCustomStyleFragment();
        f.cardType = cardType;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coupon_wechat_style, container, false);
        qrcodeLayout = (LinearLayout) rootView.findViewById(R.id.qrcode_layout);
        barcodeLayout = (LinearLayout) rootView.findViewById(R.id.barcode_layout);
        qrcodeCheckedImg = (ImageView) rootView.findViewById(R.id.qrcode_checked_img);
        barcodeCheckedImg = (ImageView) rootView.findViewById(R.id.barcode_checked_img);

        // Values other than 0 and 1 leave both check marks as the layout defines them.
        if (cardType == 0) {
            qrcodeCheckedImg.setVisibility(View.VISIBLE);
            barcodeCheckedImg.setVisibility(View.INVISIBLE);
        } else if (cardType == 1) {
            qrcodeCheckedImg.setVisibility(View.INVISIBLE);
            barcodeCheckedImg.setVisibility(View.VISIBLE);
        }

        qrcodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                cardType = 0;
                submitResult();
            }
        });
        barcodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                cardType = 1;
                submitResult();
            }
        });

        return rootView;
    }

    /**
     * Result code 6 is what the card settings screen's launch with request code 5 gets back.
     */
    public void submitResult() {
        Intent intent = new Intent();
        intent.putExtra(CouponWechatCustomStyleActivity.CUSTOM_CARD_TYPE, cardType);
        attachActivity.setResult(6, intent);
        attachActivity.finish();
    }
}
