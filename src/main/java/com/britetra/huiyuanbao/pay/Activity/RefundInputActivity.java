/*
 * Lets the operator enter a refund amount, original trade date and voucher number for a card whose
 * details arrive in a RefundInfo intent extra. It sends the refund request to the payment host on
 * a background thread and reports the outcome to a notify URL. onClick reads the inputs and starts
 * RefundRequestThread, which stores payResponse and retCode. The PayResultEvent handler later
 * reads those fields, so that thread's send must complete first. On success the handler fills
 * payResult and refundRecord and posts message 4 to uiHandler, which offers receipt printing;
 * PrintEvent then leads to a second copy or the result screen.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.Bean.CardData;
import com.britetra.huiyuanbao.pay.Bean.HttpSender;
import com.britetra.huiyuanbao.pay.Bean.PayResultEvent;
import com.britetra.huiyuanbao.pay.Bean.PrintEvent;
import com.britetra.huiyuanbao.pay.Bean.RefundInfo;
import com.britetra.huiyuanbao.pay.Bean.TradeRecord;
import com.britetra.huiyuanbao.pay.R;
import com.britetra.huiyuanbao.pay.b.PinPadReset;
import com.britetra.huiyuanbao.pay.bao5.CodeUtils;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.d.PayClient;
import com.britetra.huiyuanbao.pay.d.PayException;
import com.britetra.huiyuanbao.pay.d.PayResponse;
import com.britetra.huiyuanbao.pay.d.MessageBuilder;
import com.britetra.huiyuanbao.pay.e.CardReaderUtil;
import com.britetra.huiyuanbao.pay.e.InputFilters;
import com.britetra.huiyuanbao.pay.e.PayUiHelper;
import com.britetra.huiyuanbao.pay.e.ReceiptPrinter;
import com.britetra.huiyuanbao.pay.e.SessionStore;
import com.britetra.huiyuanbao.pay.e.StringUtil;
import com.britetra.huiyuanbao.pay.view.ProgressDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.landicorp.pinpad.IntWraper;

import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RefundInputActivity extends BaseActivity implements View.OnClickListener {
    private CardData refundDetail;
    /**
     * amountFen is derived from the money field in onClick and passed to MessageBuilder by the
     * worker thread.
     */
    private String amountFen, number;
    private EditText moneyInput, dateInput, voucherInput;
    private LinearLayout rootLayout;
    private Button confirmButton;
    /**
     * Captured on the main thread at click time and read afterwards by RefundRequestThread.
     */
    private String dateText, voucherText, moneyText;
    /**
     * Written by RefundRequestThread after a send returns and read by the PayResultEvent handler;
     * it stays null until the first response arrives.
     */
    private PayResponse payResponse;
    private RefundInfo refundInfo;
    /**
     * Copied once from RefundInfo in initData and fed unchanged into MessageBuilder.build.
     */
    private String cardData, cardSeq, cardNo, tradeDate, authCode, acquirerCode, issuerCode, fieldTag,transactionId;
    private boolean isChipCard, isOnline;
    /**
     * Opened in onCreate and shared with MessageBuilder and PinPadReset.
     */
    private com.landicorp.android.eptapi.f.a_2 eptDevice;
    /**
     * Accumulates the outcome that PayUiHelper.showPayResult displays; initData sets its
     * transaction id first.
     */
    private OnecommPayRet payResult = new OnecommPayRet();
    private ProgressDialog progressDialog;
    private String cardIssuerName;
    /**
     * retCode is set by the worker thread, and merchantId and terminalId come from the session; if
     * either id is blank, sending is blocked in onCreate.
     */
    private String notifyUrl, terminalId, merchantId, orderRef, retCode, secondaryInfo, extraInfo;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_input);
        initViews();
        context = this;
        // The preference lookup falls back to the given gateway notify address when none is
        // stored; ErrorBack and the success report both post there.
        notifyUrl = (String) CardReaderUtil.getPreference(context, "youzanIp", " http://payment-gateway.example/gw/payment/yim/yim.pay/1.0.0/notify");
        eptDevice = new com.landicorp.android.eptapi.f.a_2(1, "");
        // A false result is only logged, so the activity keeps loading even when the device fails
        // to open.
        boolean ret = eptDevice.b();
        EventBus.getDefault().register(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        if (!ret) {
            Log.e("", com.landicorp.android.eptapi.f.a_2.d(eptDevice.f()));//打开失败
        }
        //确认当前设备的工作模式
        IntWraper mode = new IntWraper();
        // ret is reused here, so only the mode query and the switch attempt decide what gets
        // logged next.
        ret = eptDevice.a(mode);
        //获取失败时切换工作模式
        if (!ret) {
            ret = eptDevice.e();
            Log.e("test-切换工作模式", ret + "");
            if (!ret) {
                Log.e("test-切换工作模式失败", "---");
            }
        }

        // Each of the four exception types is only printed, so setup continues whatever this call
        // throws.
        try {
            com.landicorp.android.eptapi.a_2.a(context);
        } catch (com.landicorp.android.eptapi.d.e_2 e) {
            e.printStackTrace();
        } catch (com.landicorp.android.eptapi.d.a_2 e) {
            e.printStackTrace();
        } catch (com.landicorp.android.eptapi.d.f e) {
            e.printStackTrace();
        } catch (com.landicorp.android.eptapi.d.c_2 e) {
            e.printStackTrace();
        }

        // The starting intent must carry this extra, because initData dereferences refundInfo at
        // once.
        refundInfo = (RefundInfo) getIntent().getSerializableExtra("refundInfo");
        initData();
        // number is later written to the receipt as the terminal name.
        number= (String) SessionStore.getSession().get("number");
            // Without term info, merchantId and terminalId stay null, which trips the blank check
            // below.
            if (SessionStore.getTermInfo() != null) {
                HashMap<String, String> termInfo = SessionStore.getTermInfo();
                merchantId = termInfo.get("");
                terminalId = termInfo.get("termId");
                Log.e("", terminalId);
            } else {
                // makeText returns a Toast, so the instanceof test sends it down the tracking
                // agent's branch.
                Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }

        // When either id is blank, code -8 is stored and reported and the confirm button never
        // gets a listener, so no refund can be started from this screen.
        if (StringUtil.isBlank(merchantId)
                || StringUtil.isBlank(terminalId)) {
            payResult.setRetCode("-8");
            payResult.setRetMsg(CodeUtils.getMessage("-8"));
            ErrorBack("-8");
        } else {
            confirmButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so EventBus no longer holds this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Must run after refundInfo is assigned; every field it sets is read later by
     * RefundRequestThread or the result handlers.
     */
    public void initData() {//getIntent带入数据初始化
        cardData = refundInfo.getCardData();
        cardSeq = refundInfo.getCardSeq();
        cardNo = refundInfo.getCardNo();
        tradeDate = refundInfo.getTradeDate();
        authCode = refundInfo.getAuthCode();
        acquirerCode = refundInfo.getAcquirerCode();
        issuerCode = refundInfo.getIssuerCode();
        fieldTag = refundInfo.getFieldTag();
        isChipCard = refundInfo.isChipCard();
        isOnline = refundInfo.isOnline();
        refundDetail = refundInfo.getRefundDetail();
        transactionId=refundInfo.getTransactionId();
        payResult.setTransactionId(refundInfo.getTransactionId());
    }

    /**
     * Called right after setContentView, because findViewById searches the layout that was just
     * inflated.
     */
    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.activity_refund_input);
        voucherInput = (EditText) findViewById(R.id.refund_voucher);
        dateInput = (EditText) findViewById(R.id.refund_date);
        moneyInput = (EditText) findViewById(R.id.refund_money);
        confirmButton = (Button) findViewById(R.id.confirm2);
        InputFilters.apply(moneyInput);
    }

    @Override
    @Instrumented
    public void onClick(View v) {//点击确认发起退货请求
        VdsAgent.onClick(this, v);
        // All three texts are read here on the main thread because the worker thread only reads
        // the stored strings.
        dateText = VdsAgent.trackEditTextSilent(dateInput).toString();
        voucherText = VdsAgent.trackEditTextSilent(voucherInput).toString();
        moneyText = VdsAgent.trackEditTextSilent(moneyInput).toString();
        // For input "12.5" the product is 1250.0, which fenFromYuan turns into the amount string;
        // empty or non-numeric text makes parseDouble throw before any thread starts.
        amountFen = StringUtil.fenFromYuan(Double.parseDouble(moneyText) * 100);
        // Each click starts its own RefundRequestThread.
        new RefundRequestThread().start();
    }

    /**
     * Created on the first case-0 message; once non-null, later case-0 messages show no dialog.
     */
    AlertDialog.Builder dialogBuilder = null;

    @Subscribe
    public void onEventMainThread(PrintEvent event) {
        // Type 1 asks whether to print the next copy, and any other type goes straight to the
        // result screen.
        if (event.getType() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否打印下一张");
            builder.setTitle("");
            // The positive button prints refundRecord again with copy index 2; case 4 uses index 1
            // for the first copy.
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int witch) {
                    VdsAgent.onClick(this, dialog, witch);
                    (new ReceiptPrinter()).print(refundRecord, RefundInputActivity.this, 2);
                }
            });
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int witch) {
                    VdsAgent.onClick(this, dialog, witch);
                    PayUiHelper.showPayResult(RefundInputActivity.this, payResult);
                }
            });
            builder.setCancelable(false);
            AlertDialog alert = builder.create();
            // alert is always an AlertDialog here, so it is shown through the tracking agent's
            // showDialog.
            if (!(alert instanceof AlertDialog)) {
                alert.show();
            } else {
                VdsAgent.showDialog((AlertDialog) alert);
            }
        } else {
            PayUiHelper.showPayResult(this, payResult);
        }
    }

    /**
     * Built with the no-arg constructor during field initialisation, so handleMessage runs on the
     * thread that creates the activity. The worker thread reaches the UI through it: -1 hides
     * progress, 2 shows it with text, 3 shows a message, 4 offers printing and 0 shows a timed
     * tip.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 2:
                    // Any exception from setting the text or showing the dialog is only printed.
                    try {
                        progressDialog.setMessage((String) msg.obj);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    PayUiHelper.showMessage(RefundInputActivity.this, (String) msg.obj);
                    break;
                // Sent only from the "00" branch of the PayResultEvent handler, after refundRecord
                // has been filled.
                case 4:
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("是否打印凭条");
                    builder.setTitle("");
                    builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int witch) {
                            VdsAgent.onClick(this, dialog, witch);
                            (new ReceiptPrinter()).print(refundRecord, RefundInputActivity.this, 1);
                        }
                    });
                    builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int witch) {
                            VdsAgent.onClick(this, dialog, witch);
                            PayUiHelper.showPayResult(RefundInputActivity.this, payResult);
                        }
                    });
                    builder.setCancelable(false);
                    AlertDialog alert = builder.create();
                    if (!(alert instanceof AlertDialog)) {
                        alert.show();
                    } else {
                        VdsAgent.showDialog((AlertDialog) alert);
                    }
                    break;
                case 0:
                    RelativeLayout showRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
                    // The tip is built and shown only while dialogBuilder is still null.
                    if (dialogBuilder == null) {
                        dialogBuilder = new AlertDialog.Builder(context);
                        AlertDialog dialog = dialogBuilder.create();
                        if (!(dialog instanceof AlertDialog)) {
                            dialog.show();
                        } else {
                            VdsAgent.showDialog((AlertDialog) dialog);
                        }
                        // Resizes the shown tip window to 400 by 200 and replaces its content with
                        // the inflated layout.
                        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                        attributes.width = 400;
                        attributes.height = 200;
                        dialog.getWindow().setAttributes(attributes);
                        dialog.getWindow().setContentView(showRoot);
                        dialog.setCanceledOnTouchOutside(false);
                        // After 5000 ms the task dismisses the tip and cancels its own Timer so
                        // the timer thread ends.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                timer.cancel();
                            }
                        }, 5000);
                        ((TextView) showRoot.findViewById(R.id.msg)).setText((String) msg.obj);
                    }
                    break;
            }
        }
    };

    @Subscribe
    public void onEventMainThread(PayResultEvent result) {
        // Only a successful request with host code "00" fills the record; both other paths dismiss
        // progress with -1 and show the result directly.
        if (result.isSuccess()) {//请求成功
            payResult.setSuccess(true);
            // This branch reads payResponse fields, so the worker thread must already have stored
            // the response.
            if ("00".equals(result.getCode())) {//后台返回成功
                Log.e("test-收到支付后台返回", result.getMessage());
                // Field 4 holds the amount in cents: "1250" becomes 1250 / 100 = 12.5.
                double td = Double.parseDouble(payResponse.getFields().get(4)) / 100;
                payResult.setAmount(td);
                payResult.setTraceNo(payResponse.getFields().get(11));
                payResult.setCardNo(cardNo);
                payResult.setRetCode(retCode);
                payResult.setRetMsg(CodeUtils.getMessage(retCode));
                payResult.setBatchNo(payResponse.getFields().get(41));
                // The trade time is field 13, a space, then field 12.
                payResult.setTradeTime(payResponse.getFields().get(13) + " " + payResponse.getFields().get(12));
                // cardIssuerName is cached by the worker thread from field 44 when that field is
                // not blank.
                if (!StringUtil.isBlank(cardIssuerName)) {//对象不为空
                    payResult.setCardIssuer(cardIssuerName);
                }
                if (!StringUtil.isBlank(extraInfo)) {
                    payResult.setExtraInfo(extraInfo);
                }

                if (!StringUtil.isBlank(secondaryInfo)) {
                    payResult.setSecondaryInfo(secondaryInfo);
                }
                refundRecord.setMerchantId(merchantId);
                refundRecord.setBankNo("");
                refundRecord.setTermNo(terminalId);
                // Only the masked card number goes into the record that is printed.
                refundRecord.setCardNo(StringUtil.maskCardNo(cardNo));
                refundRecord.setCardSeq("");
                refundRecord.setOrderRef(orderRef);
                refundRecord.setTraceNo(payResponse.getFields().get(11));
                refundRecord.setTradeDate(tradeDate);
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                String time = payResponse.getFields().get(12);
                String date = payResponse.getFields().get(13);
                // The year comes from the device clock, since field 13 supplies only its first
                // four characters, split in pairs after the year.
                refundRecord.setDateTime(year + "/" + date.substring(0, 2) + "/" + date.substring(2, 4) + " "
                        + String.format("", time.substring(0, 2), time.substring(2, 4), time.substring(4, 6)));

                // The amount is stored negated as text: 12.5 gives "-12.5" and 10.0 gives "-10.0".
                refundRecord.setAmount("-" + td);
                refundRecord.setReference(payResponse.getFields().get(11));
                // Field 37 is decoded with StringUtil.decodeBytes before being stored as the auth
                // code.
                refundRecord.setAuthCode(new String(StringUtil.decodeBytes(payResponse.getFields().get(37).getBytes())));
                refundRecord.setTerminalName(number);
                refundRecord.setVoucherNo("");
                refundRecord.setBatchNo("");
                refundRecord.setRefundDetail(refundDetail);
                // Field 38 is optional, and the raw auth code is set to null when the response
                // lacks it.
                if (payResponse.getFields().containsKey(38))
                    refundRecord.setAuthCodeRaw(payResponse.getFields().get(38));
                else
                    refundRecord.setAuthCodeRaw(null);
                refundRecord.setRetCode(authCode);
                uiHandler.sendEmptyMessage(4);
            } else {
                // The host answered but not with "00", so its code and the CodeUtils message go to
                // the result screen.
                payResult.setRetCode(result.getCode());
                payResult.setRetMsg(CodeUtils.getMessage(result.getCode()));
                uiHandler.sendEmptyMessage(-1);
                PayUiHelper.showPayResult(this, payResult);
            }
        } else {
            payResult.setSuccess(false);
            payResult.setRetCode(result.getCode());
            payResult.setRetMsg(CodeUtils.getMessage(result.getCode()));
            uiHandler.sendEmptyMessage(-1);
            PayUiHelper.showPayResult(this, payResult);
        }
    }

    /**
     * 错误上送
     */
    public void ErrorBack(String retCode) {
        // Sends the code, its CodeUtils message, the transaction id and the terminal and merchant
        // ids to notifyUrl. onCreate and each non-success path of RefundRequestThread call it.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("", retCode);
        params.put("", CodeUtils.getMessage(retCode));
        params.put("transactionId", transactionId);
        params.put("termNo", terminalId);
        params.put("merchantId", merchantId);
        HttpSender.getInstance(context).post(notifyUrl, params);
    }

    /**
     * Filled by the PayResultEvent handler and read by the print buttons of both print dialogs.
     */
    final TradeRecord refundRecord = new TradeRecord();

    /**
     * Runs one send per click; it never dismisses progress itself, which happens only when the
     * PayResultEvent handler posts -1 or 4.
     */
    class RefundRequestThread extends Thread { //后台发送退货请求
        @Override
        public void run() {
            super.run();
            // Message 2 shows the non-cancelable progress dialog before the blocking send.
            uiHandler.sendMessage(uiHandler.obtainMessage(2, ""));
            // Combines the card data from initData, the three clicked inputs, the session ids and
            // the online and chip flags into one request.
            byte[] requestBytes = MessageBuilder.build(eptDevice,
                    cardNo, amountFen, cardSeq, cardData, merchantId, terminalId, acquirerCode,
                    issuerCode, fieldTag, tradeDate, authCode, "", voucherText, dateText, isOnline, isChipCard, false);
            try {
                // The send blocks this thread, and the response is stored in a field for the
                // PayResultEvent handler.
                payResponse = PayClient.getInstance(context).send(requestBytes);
                retCode = payResponse.getRetCode();
                Log.e("pay_retCode", retCode);
                Log.i("hashmap", payResponse.getFields().toString());
                // On "00" the host response is reported to notifyUrl with trace, amount, card
                // number, ids and a pay time in the same format as the receipt.
                if ("00".equals(retCode)) {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("transactionId", transactionId);
                    params.put("", payResponse.getFields().get(11));
                    params.put("tradeMoney",payResponse.getFields().get(4));
                    params.put("bankNo",cardNo);
                    params.put("termNo", terminalId);
                    params.put("merchantId", merchantId);
                    Calendar c = Calendar.getInstance();
                    int year = c.get(Calendar.YEAR);
                    String time = payResponse.getFields().get(12);
                    String date = payResponse.getFields().get(13);
                    params.put("payTime",year + "/" + date.substring(0, 2) + "/" + date.substring(2, 4) + " "
                            + String.format("", time.substring(0, 2), time.substring(2, 4), time.substring(4, 6)));
                    params.put("", retCode);
                    params.put("", CodeUtils.getMessage(retCode));
                    // A non-blank field 44 is both sent and cached so the result screen can show
                    // the issuer.
                    if (!StringUtil.isBlank(payResponse.getFields().get(44))) {
                        cardIssuerName = payResponse.getFields().get(44);
                        params.put("cardIssuer", payResponse.getFields().get(44));
                    }
                    HttpSender.getInstance(context).post(notifyUrl, params);
                } else if ("".equals(retCode) || "".equals(retCode)) {
                    new PinPadReset(eptDevice, context).start();
                    ErrorBack(retCode);
                } else {
                    ErrorBack(retCode);
                }
            } catch (PayException e) {
                e.printStackTrace();
                Log.e("", "22");
                retCode = "";
                ErrorBack(retCode);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                Log.e("", "22");
                retCode = "";
                ErrorBack(retCode);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                ErrorBack("-12");
            }
        }
    }
}
