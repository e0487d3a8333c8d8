/*
 * Shows a verification-code row with a title, an input field and a send label that doubles as a
 * 60-second countdown. A tap on the send label, while no countdown runs, sets the requesting flag,
 * starts the timer and notifies the ISendListener, which does the actual sending. Further taps are
 * ignored until onFinish clears the flag and restores the send text. The timer is cancelled on
 * detach and restarted on reattach while requesting is still true.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.DensityUtil;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

/**
 * 验证码的view
 *
 */

public class VerifyCodeView extends LinearLayout {

    private TextView titleView;
    private TextView requestCodeView;
    private EditText inputEdit;
    private CountDownTimer countDownTimer;
    /**
     * True from an accepted tap until the countdown finishes; it blocks repeated sends.
     */
    private boolean requesting = false;
    private String waitText;
    private ISendListener sendListener;
    /**
     * Minimum width for the title, from the attribute or else 91dp converted to pixels.
     */
    private int minWidth;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_VerifyCodeView);
        minWidth = typedArray.getDimensionPixelSize(R.styleable.item_sdk_retail_VerifyCodeView_item_sdk_retail_verifyMinWidth,
                DensityUtil.dip2px(context, 91.0));
        typedArray.recycle();

        View inflateView = inflate(context, R.layout.item_sdk_retail_view_layout_certify_code, this);
        titleView = (TextView) inflateView.findViewById(R.id.verify_code_title);
        requestCodeView = (TextView) inflateView.findViewById(R.id.verify_code_request_code);
        inputEdit = (EditText) inflateView.findViewById(R.id.verify_code_input_edt);
        inflateView.findViewById(R.id.verify_code_request_code).setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // countDownTimer is created at the end of the constructor, which finishes before
                // any click can arrive.
                if (!requesting) {
                    requesting = true;
                    countDownTimer.start();
                    if (sendListener != null) {
                        sendListener.onSendRequested();
                    }
                }
            }
        });

        int titleHintSize = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_text_size_middle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHintSize);
        requestCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHintSize);
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleHintSize);

        initCountDown();
    }

    /**
     * Returns the code typed so far, which may be empty.
     */
    public String getText() {
        return inputEdit.getText().toString();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancelling the timer does not run onFinish, so requesting stays true. On reattach the
     * countdown therefore starts again from 60 seconds rather than resuming where it stopped.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (requesting && countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public void setSendListener(ISendListener sendListener) {
        this.sendListener = sendListener;
    }

    private void initCountDown() {
        titleView.setMinWidth(minWidth);
        waitText = getResources().getString(R.string.item_sdk_retail_base_verify_code_wait);
        // Counts down 60 seconds with one tick per second.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 45800 ms shows 45; waitText is a
                // format string that takes that number.
                requestCodeView.setText(String.format(waitText, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Clearing the flag lets the next tap send again.
                requesting = false;
                requestCodeView.setText(R.string.item_sdk_retail_base_verify_code_send);
            }
        };
    }

    /**
     * Called once per accepted tap, after the countdown has started; the implementer performs the
     * request.
     */
    public interface ISendListener {
        public void onSendRequested();
    }
}
