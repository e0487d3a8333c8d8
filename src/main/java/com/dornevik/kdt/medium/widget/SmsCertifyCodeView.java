/*
 * Shows an SMS verification code field with a request button that counts down for 60 seconds after
 * a code is sent. configure() stores the phone number and captcha code, enables requesting, and
 * builds the timer and the click listener; setup() only builds the timer, so the button gets no
 * click listener. A click takes the phone number from the SmsListener when one is set, then
 * requestCaptcha() calls the account captcha API; on success it locks the button and starts the
 * timer, and onFinish() later restores the button. The counting flag is shared by the timer, the
 * request result and stopCountDown(), which also runs when the view is detached.
 */
package com.dornevik.kdt.medium.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.http.AccountRequestErrorUtil;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;

/**
 * 短信验证码组件
 */
public class SmsCertifyCodeView extends LinearLayout implements View.OnClickListener {

    //Context
    private Context context;
    private SmsListener smsListener;
    private EditText codeInput;
    private TextView requestButton;
    /**
     * Captcha code sent with each request; it stays empty until configure() or requestCaptcha()
     * replaces it.
     */
    private String captchaCode = "";
    private String requestingText;
    private String phoneNumber;
    private CountDownTimer countDownTimer;
    /**
     * True from a successful request until the timer finishes; stopCountDown() acts only while it
     * is set.
     */
    private boolean counting = false;
    /**
     * Set only by configure(); initRequestButton() attaches the click listener only when it is
     * true.
     */
    private boolean requestEnabled = false;
    private boolean codeSent = false;
    private OnClickListener clickListener;

    /**
     * Greys the button text while it is pressed and restores the tip colour on release or cancel;
     * returning false lets the click still go through.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    requestButton.setTextColor(0xFF808080);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    requestButton.setTextColor(ContextCompat.getColor(getContext(), R.color.button_view_text_color_tip));
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    public SmsCertifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated without attaching, so that the layout's own root view is added below as a
        // single child.
        View view = LayoutInflater.from(this.context).inflate(R.layout.sms_certify_code_input_layout, this, false);
        requestButton = (TextView) view.findViewById(R.id.sms_certify_code_request_code);
        codeInput = (EditText) view.findViewById(R.id.sms_certify_code_input_edt);
        addView(view);
    }

    public String getText() {
        return codeInput.getText().toString();
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v == requestButton) {
            if (!requestEnabled) {
                return;
            }
        }
    }

    /**
     * Queried on each click, so the number present at that moment replaces the one given to
     * configure().
     */
    public interface SmsListener {
        String getPhoneNumber();
    }

    public void setSmsListener(SmsListener smsListener) {
        this.smsListener = smsListener;
    }

    /**
     * Builds a new 60-second countdown that ticks every second; calling this again stops a running
     * timer, restores the button and then replaces the timer.
     */
    private void initRequestButton() {
        stopCountDown();
        // Format string that is filled with the remaining whole seconds on each tick.
        requestingText = context.getResources().getString(R.string.requesting);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 45300 ms left shows 45.
                requestButton.setText(String.format(requestingText, (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // Clearing counting keeps a later stopCountDown() from cancelling and finishing a
                // timer that has already ended.
                counting = false;
                requestButton.setText(R.string.get_verification_code);
                requestButton.setClickable(true);
                requestButton.setOnTouchListener(touchListener);
                requestButton.setTextColor(context.getResources().getColor(R.color.send_sms_code));
            }
        };
        requestButton.setOnTouchListener(touchListener);
        // With only setup(), requestEnabled is false and the button stays without a click
        // listener.
        if (requestEnabled && null == clickListener) {
            requestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    // Without an SmsListener, the phone number from configure() is used unchanged;
                    // with one, an empty number shows a toast and sends nothing.
                    if (smsListener != null) {
                        phoneNumber = smsListener.getPhoneNumber();
                        if (TextUtils.isEmpty(phoneNumber)) {
                            ToastUtils.showResToast(context, R.string.return_mobile_no_empty);
                            return;
                        }
                    }
                    requestCaptcha(phoneNumber, captchaCode);
                }
            });
        }
    }

    private void stopCountDown() {
        // cancel() does not call onFinish(), so it is called by hand to restore the button's text,
        // colour, clickability and touch feedback.
        if (countDownTimer != null && counting) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so that its ticks do not keep updating a detached view.
        stopCountDown();
        super.onDetachedFromWindow();
    }

    /**
     * SMS certify code init
     */
    public void setup() {
        initRequestButton();
    }

    /**
     * set the phone number and captcha code and enable requesting the sms code
     *
     * @param phoneNumber the phone number
     * @param code        the captcha code
     */
    public void configure(String phoneNumber, String code) {
        this.phoneNumber = phoneNumber;
        captchaCode = code;
        requestEnabled = true;
        initRequestButton();
    }

    /**
     * to fetch sms captcha code
     *
     * @param phoneNumber target phone number
     * @param code        captcha code
     */
    public void requestCaptcha(final String phoneNumber, String code) {
        // The result arrives asynchronously. The timer must already exist from setup() or
        // configure(), because a success starts it.
        ZanAccount.services().getService(CaptchaAPI.class)
            .fetchCaptcha(phoneNumber, code)
            .subscribe(new ToastSubscriber<Boolean>(getContext()) {
                @Override
                public void onNext(Boolean success) {
                    if (success) {
                        // The button is locked and its press feedback removed until onFinish()
                        // puts them back.
                        requestButton.setClickable(false);
                        requestButton.setOnTouchListener(null);
                        // Set before start() so that stopCountDown() can cancel this run.
                        counting = true;
                        countDownTimer.start();
                        requestButton.setTextColor(context.getResources().getColor(R.color.create_team_sms_code_wait));
                        codeSent = true;
                    } else {
                        ToastUtils.showResToast(context, R.string.send_verification_code_failed);
                        codeSent = false;
                    }
                }

                @Override
                public void handleError(ErrorResponseException error) {
                    super.handleError(error);
                    // After the base handling, the account error utility shows its own toast for
                    // the error.
                    AccountRequestErrorUtil.showErrorToast(context, error);
                }
            });
        // Runs right after subscribing rather than after the response, so the stored code changes
        // even if the request fails.
        captchaCode = code;
    }
}
