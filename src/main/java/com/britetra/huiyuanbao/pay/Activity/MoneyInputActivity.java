/*
 * Takes an amount, checks it and passes it on in fen. onClick handles three views. Confirm
 * validates the text, converts it to fen and starts the received intent again with a tradeMoney
 * extra. The back arrow, and the exit button once its dialog is confirmed, return code -2 through
 * PayUiHelper.returnResult and close the activity. The hardware back key is swallowed, so the user
 * leaves through these buttons.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.R;
import com.britetra.huiyuanbao.pay.bao5.CodeUtils;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.e.DialogHelper;
import com.britetra.huiyuanbao.pay.e.PayUiHelper;
import com.britetra.huiyuanbao.pay.e.StringUtil;
import com.britetra.huiyuanbao.pay.view.ProgressDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;

public class MoneyInputActivity extends Activity implements View.OnClickListener {
    private EditText amountEdit;
    private Button confirmButton;
    private Button exitButton;
    private String amountFen;
    private ProgressDialog waitDialog;
    private Intent intent;
    private DecimalFormat moneyFormat = new DecimalFormat("000000000000");
    private OnecommPayRet payRet = new OnecommPayRet();
    /**
     * Read from the isBinding extra; cardNumber is taken from cardNumGet only when this is true.
     */
    private boolean isBinding;
    AlertDialog.Builder dialogBuilder = null;
    private String cardNumber = null;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaced by the later setSoftInputMode call, which sets the whole mode again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_money_input);
        initViews();
        intent = getIntent();
        isBinding = intent.getBooleanExtra("isBinding", false);
        if (isBinding) {
            cardNumber = intent.getStringExtra("cardNumGet");
        }
        // Shows the keyboard on entry and resizes the layout around it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE| WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
        confirmButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        waitDialog = new ProgressDialog(this);
        waitDialog.setCancelable(false);
    }

    private void initViews() {
        amountEdit = (EditText) findViewById(R.id.zhuanzhang_edittext);
        confirmButton = (Button) findViewById(R.id.zhuanzhang_confirm);
        exitButton = (Button) findViewById(R.id.zhuanzhang_exit);
        TextView titleTextView = (TextView) findViewById(R.id.title_name);
        TextView tipTextView = (TextView) findViewById(R.id.tip_money);
        tipTextView.setText("");
        backButton = (ImageView) findViewById(R.id.goback);
        titleTextView.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so it neither finishes the activity nor sends
            // a result.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.zhuanzhang_confirm) {
            String money = VdsAgent.trackEditTextSilent(amountEdit).toString().trim();
            // The emptiness check uses the untrimmed text, so input made only of spaces passes it
            // and is then judged by isValidAmount on the trimmed value.
            if (TextUtils.isEmpty(VdsAgent.trackEditTextSilent(amountEdit))) {
                Toast toast = Toast.makeText(MoneyInputActivity.this, "", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            } else if (!StringUtil.isValidAmount(money)) {
                Toast toast = Toast.makeText(MoneyInputActivity.this, "请输入合法的金额", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            } else {
                // Anything below 0.01, such as 0, is refused with a toast.
                if(Double.parseDouble(money) < 0.01){
                    Toast toast = Toast.makeText(MoneyInputActivity.this, "金额超过最低限制", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }else {
                    // Multiplying by 100 converts the amount to fen. Rounding instead of a plain
                    // cast keeps a product that lands just below a whole number, such as
                    // 1233.9999999999998, at 1234 rather than 1233.
                    int money2 = (int) Math.round(Double.parseDouble(money) * 100);
                    this.amountFen = String.valueOf(money2);
                    Log.e("转账的交易金额(以分为单位)", amountFen);
                    // The Intent received at start, now carrying tradeMoney as a fen string, is
                    // started again and this activity finishes.
                    intent.putExtra("tradeMoney", amountFen);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (v.getId() == R.id.goback) {
            // Code -2 with an encoded message goes back through PayUiHelper before the activity
            // closes.
            payRet.setCode("-2");
            payRet.setMessage(CodeUtils.encode(""));
            PayUiHelper.returnResult(MoneyInputActivity.this, payRet);
            finish();
        } else if (v.getId() == R.id.zhuanzhang_exit) {
            // The first listener leaves with the same -2 result as the back arrow; the second only
            // closes the dialog.
            DialogHelper.show(MoneyInputActivity.this, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    payRet.setCode("-2");
                    payRet.setMessage(CodeUtils.encode(""));
                    PayUiHelper.returnResult(MoneyInputActivity.this, payRet);
                    finish();
                    DialogHelper.dismiss();
                }

            }, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    DialogHelper.dismiss();
                }

            });
        }
    }
}
