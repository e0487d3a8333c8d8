/*
 * Shows a label that, once startCountDown is called, runs a 60-second timer ticking every 500 ms.
 * Each tick disables clicks and shows the remaining seconds, and the finish re-enables clicks with
 * a send-again label. The overridden setClickable ties the text color to the clickable state.
 */
package com.youzan.mobile.zanlogin.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.youzan.mobile.zanlogin.R;

/**
 * 倒计时 组件
 *
 */
public class CountDownTextView extends AppCompatTextView {

    CountDownTimer timer;

    public CountDownTextView(Context context) {
        super(context);
        initTimer();
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTimer();
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTimer();
    }

    public void initTimer() {

        initView();

        // l / 1000 truncates: the first tick, near 60000 ms, shows 60, and a tick at 59500 shows
        // 59.
        timer = new CountDownTimer(60000, 500) {
            @Override
            public void onTick(long l) {
                CountDownTextView.this.setClickable(false);
                setText(getContext().getString(R.string.zanlogin_register_countdown_send_retry, (int) (l / 1000)));
            }

            @Override
            public void onFinish() {
                CountDownTextView.this.setClickable(true);
                setText(CountDownTextView.this.getContext().getString(R.string.zanlogin_register_countdown_send_again));
            }
        };
    }

    public void initView() {
        // The later setClickable(true) wins, so the view starts clickable and in the enabled
        // color.
        setClickable(false);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setClickable(true);
        setText(getContext().getString(R.string.zanlogin_register_countdown_captcha_fetch));

    }

    public void startCountDown() {
        timer.start();
    }

    /** Stops a running count and makes the view clickable again. */
    public void stopCountDown() {
        // After cancel, onFinish does not run, so the last countdown text stays on screen and only
        // clickability and color are restored.
        timer.cancel();
        setClickable(true);
    }

    @Override
    public void setClickable(boolean clickable) {
        // Text color follows clickability, so state changes must go through this method for the
        // color to match.
        super.setClickable(clickable);
        if (clickable) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.yzwidget_base_mr));
        } else {
            setTextColor(ContextCompat.getColor(getContext(), R.color.zanlogin_gray_C8));
        }
    }
}
