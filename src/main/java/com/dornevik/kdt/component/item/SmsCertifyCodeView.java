/*
 * Shows an SMS verification code input next to a request-code button. init must run after
 * construction: it loads the wait text, creates the countdown timer, puts the touch listener on
 * the button and, only when send-on-click is enabled and no outside click listener is set, a
 * default click listener. requestCode sends the captcha request through ApiRequestBuilder with a
 * RequestCodeCallback bound to this view, and getText returns what the user typed. Several fields
 * are package-visible so the helper listener, timer and callback classes can reach them.
 */
package com.dornevik.kdt.component.item;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.dornevik.kdt.R;
import com.dornevik.kdt.api.ApiUrls;
import com.dornevik.kdt.utils.http.ApiRequestBuilder;

public class SmsCertifyCodeView extends LinearLayout implements View.OnClickListener {

    Context context;

    String captchaKey = "";

    private int captchaType;

    String waitText;

    String account;

    private EditText codeInput;

    private boolean sendOnClickEnabled = false;

    private OnClickListener clickListener;

    TextView requestCodeButton;

    boolean codeSent = false;

    CountDownTimer countDownTimer;

    final View.OnTouchListener touchListener = new SmsCertifyTouchListener(this);

    public SmsCertifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.sms_certify_code_input_layout, this,
                false);
        requestCodeButton = (TextView) view.findViewById(R.id.sms_certify_code_request_code);
        this.codeInput = (EditText) view.findViewById(R.id.sms_certify_code_input_edt);
        this.addView(view);
    }

    private void setupCountDown() {
        waitText = context.getResources().getString(R.string.create_team_sms_code_wait);
        // The timer gets 60 * 1000L = 60000 and 1L.
        countDownTimer = new RequestCodeCountDownTimer(this, 60 * 1000L, 1L);

        requestCodeButton.setOnTouchListener(touchListener);

        // An outside listener set through setSmsCodeSendOnClickListener before init keeps the
        // default click listener from being installed.
        if (sendOnClickEnabled && clickListener == null) {
            requestCodeButton.setOnClickListener(new RequestCodeClickListener(this));
        }
    }

    /**
     * Maps captchaType 1 to 7 to a captcha key; any other type leaves captchaKey as it was,
     * initially the empty string, and the URL is built for the account field.
     */
    private String getRequestUrl() {
        switch (captchaType) {
            case 1:
                captchaKey = "kdt_account_captcha";
                break;
            case 2:
                captchaKey = "reset_team_mobile_captcha";
                break;
            case 3:
                captchaKey = "reset_team_certification_captcha";
                break;
            case 4:// 设置交易密码
                captchaKey = "set_trade_captcha";
                break;
            case 5:
                captchaKey = "create_team_captcha";
                break;
            case 6:// 注册
                captchaKey = "create_company_captcha";
                break;
            case 7:// 安全提现账号
                captchaKey = "update_cash_account";
                break;
            default:
                break;
        }

        String requestUrl = ApiUrls.getCaptchaUrl(account, captchaKey);
        return requestUrl;
    }

    public void init() {
        setupCountDown();
    }

    /**
     * 请求验证码
     */
    public void requestCode(String account, String captchaKey) {
        // Uses its own arguments, not the account and captchaKey fields.
        ApiRequestBuilder.with(context).url(ApiUrls.getCaptchaUrl(account, captchaKey))
                .callback(new RequestCodeCallback(this)).execute();
    }

    /**
     * 清空输入框
     */
    public void clearInput() {
        codeInput.setText("");
    }

    public boolean isCodeSent() {
        return codeSent;
    }

    /**
     * 获取验证码输入框中的值
     */
    public String getText() {
        return codeInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v == requestCodeButton && sendOnClickEnabled) {
        }
    }

    /**
     * Replaces whatever click listener init put on the button.
     */
    public void setSmsCodeSendOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        requestCodeButton.setOnClickListener(this.clickListener);
    }

}
