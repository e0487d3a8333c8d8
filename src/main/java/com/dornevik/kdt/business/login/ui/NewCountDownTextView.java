/*
 * Turns a TextView into a code-request button with a 60-second cooldown. The constructors call
 * initCountDown, which applies the idle look through initStyle and builds the timer. The timer is
 * only built here, not started, so nothing counts down until start() is called on countDownTimer.
 * While it ticks, the view is gray, can't be clicked and shows the seconds left; when it finishes,
 * it can be clicked again and shows the send-again text.
 */
package com.dornevik.kdt.business.login.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.dornevik.kdt.business.login.R;

public class NewCountDownTextView extends AppCompatTextView {

    CountDownTimer countDownTimer;

    public void initCountDown() {
        initStyle();
        // The timer runs 60,000 ms and ticks every 500 ms, so the label is refreshed about twice
        // per second.
        countDownTimer = new CountDownTimer(60 * 1000, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                NewCountDownTextView.this.setClickable(false);
                NewCountDownTextView.this.setTextColor(ContextCompat.getColor(getContext(), R.color.zanlogin_gray_C8));
                // Integer division drops the fraction, so 59,700 ms left shows 59 and 400 ms left
                // shows 0.
                NewCountDownTextView.this.setText(getContext().getString(R.string.zanlogin_register_countdown_send_text, (int) (millisUntilFinished / (1000))));
            }

            @Override
            public void onFinish() {
                setClickable(true);
                NewCountDownTextView.this.setTextColor(ContextCompat.getColor(getContext(), R.color.yzwidget_base_mr));
                NewCountDownTextView.this.setText(getContext().getString(R.string.zanlogin_register_countdown_send_again));
            }
        };
    }

    public void initStyle() {
        // Clickable is set to false and then back to true, so after initStyle the view is
        // clickable, centered, 14sp, and shows the fetch text in the base color.
        this.setClickable(false);
        this.setGravity(Gravity.CENTER);
        setTextSize(14);
        this.setClickable(true);
        this.setTextColor(ContextCompat.getColor(getContext(), R.color.yzwidget_base_mr));
        this.setText(getContext().getString(R.string.zanlogin_register_countdown_captcha_fetch));
    }


    public NewCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCountDown();
    }

    public NewCountDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCountDown();
    }
}
