/*
 * Shows a card balance query result passed in intent extras (bank, card number and balance) and,
 * when the title bar's left button is tapped, sends the card number, code, message and balance
 * back through PayUiHelper.sendResult before closing.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.britetra.huiyuanbao.pay.R;
import com.britetra.huiyuanbao.pay.bao5.CodeUtils;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.util.PayUiHelper;
import com.britetra.huiyuanbao.pay.util.StringUtil;
import com.britetra.huiyuanbao.pay.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class QueryResultActivity extends Activity {


    private String retCode;
    private String balance;
    private String bank;
    private String cardNum;

    private TextView bankView;
    private TextView cardNumView;
    private TextView balanceView;

    private Context context = this;

    /**
     * Filled only in the click handler, so no result is sent unless that button is used.
     */
    private OnecommPayRet payRet = new OnecommPayRet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_result);

        initViews();

        Intent intent = getIntent();
        // Any missing extra reads as null; the balance is shown through StringUtil.formatAmount
        // but stored as received.
        balance = intent.getStringExtra("balance");
        bank = intent.getStringExtra("bank");
        cardNum = intent.getStringExtra("cardNum");
        retCode = intent.getStringExtra("");

        bankView.setText(bank);
        cardNumView.setText(cardNum);
        balanceView.setText(StringUtil.formatAmount(balance));

        new TitleBar(this).setTitle("", true)
                .setLeftImage(R.drawable.left, true)
                .setLeftClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);

                        // The result carries the raw balance string and the message
                        // CodeUtils.getMessage gives for the passed code.
                        payRet.setCardNum(cardNum);
                        payRet.setRetCode(retCode);
                        payRet.setRetMsg(CodeUtils.getMessage(retCode));
                        payRet.setBalance(balance);
                        PayUiHelper.sendResult(QueryResultActivity.this, payRet);
                        QueryResultActivity.this.finish();

                    }
                });

    }

    private void initViews() {
        bankView = (TextView) findViewById(R.id.bank);
        cardNumView = (TextView) findViewById(R.id.cardNum);
        balanceView = (TextView) findViewById(R.id.balance);
    }
}
