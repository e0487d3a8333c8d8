/*
 * Shows the result of a revoke. onCreate inflates the layout, looks up the result views, then
 * reads merchant, card, trade type, voucher, batch, reference, terminal, time and amount strings
 * from a Bundle stored in the intent under "bundle". It also sets up a title bar whose left icon
 * closes the screen.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetra.huiyuanbao.pay.R;
import com.britetra.huiyuanbao.pay.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class RevokeResultActivity extends Activity {
    private TextView merchantNumberView; //商户号
    private TextView terminalView;  //终端
    private TextView merchantNameView; //商户
    private TextView cardNumberView;   //卡号
    private TextView issuingBankView; //发卡行
    private TextView acquiringBankView; //收单行
    private TextView tradeTypeView;  //交易类型
    private TextView dateView; //日期时间
    private TextView voucherView; //凭证号
    private TextView batchView;  //批次号
    private TextView referenceView; //参考号
    private TextView revokeMoneyView; //撤销金额
    /**
     * Looked up in initViews along with the other result views.
     */
    private LinearLayout resultLayout; //撤销结果展示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revoke_result);
        initViews();
        // The starting intent must carry this Bundle, because each getString call below
        // dereferences it.
        Bundle bundle= getIntent().getBundleExtra("bundle");
        String merchantNameStr = bundle.getString("");
        String merchantNumberStr = bundle.getString("");
        String cardNumStr = bundle.getString("cardNum");
        String tradeTypeStr = bundle.getString("transType");
        String voucherStr = bundle.getString("voucher");
        String batchStr = bundle.getString("");
        String referenceStr = bundle.getString("");
        String terminalStr = bundle.getString("termId");
        String tradeTimeStr = bundle.getString("tradeTime");
        String money= bundle.getString("money");
        // The title bar shows the revoke-result title and a left icon; tapping the icon calls
        // finish, returning to the previous screen.
        TitleBar titleBar=new TitleBar(this);
        titleBar.setTitle(getString(R.string.title_activity_revoke_result),true)
                .setLeftIcon(R.drawable.left,true)
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
                    }
                });

    }

    /**
     * Must run after setContentView, since findViewById searches only the inflated
     * activity_revoke_result layout and returns null for views outside it.
     */
    private void initViews() {
        resultLayout = (LinearLayout) findViewById(R.id.showresult);
        merchantNameView = (TextView) findViewById(R.id.result_merchantname);
        merchantNumberView = (TextView) findViewById(R.id.result_merchantnumber);
        acquiringBankView = (TextView) findViewById(R.id.result_acquiringbank);
        issuingBankView = (TextView) findViewById(R.id.result_issuingbank);
        cardNumberView = (TextView) findViewById(R.id.result_cardnumber);
        tradeTypeView = (TextView) findViewById(R.id.result_tradetype);
        voucherView = (TextView) findViewById(R.id.result_voucher);
        batchView = (TextView) findViewById(R.id.result_batch);
        referenceView = (TextView) findViewById(R.id.result_reference);
        terminalView = (TextView) findViewById(R.id.result_terminal);
        dateView = (TextView) findViewById(R.id.result_date);
        revokeMoneyView= (TextView) findViewById(R.id.revokeMoney);
    }
}
