/*
 * Runs a card balance query on a payment terminal: it prepares the card reader, lets a
 * PaymentProcessor read a swiped or chip card, then sends a query message to the payment server on
 * a background thread. Card callbacks from the processor store track, PIN and chip data in fields,
 * and each card callback starts a QueryThread that reads those fields to build the request. Worker
 * threads post numbered messages to the handler, which shows or dismisses the progress dialog, a
 * tip dialog or a message. A successful reply opens QueryResultActivity with the card number and
 * balance, while other outcomes go back through PayUiHelper.sendResult using the shared payRet.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetra.huiyuanbao.pay.Bean.CardData;
import com.britetra.huiyuanbao.pay.Bean.CardReadType;
import com.britetra.huiyuanbao.pay.Bean.OnecommPayRequest2;
import com.britetra.huiyuanbao.pay.Bean.PasswordInput;
import com.britetra.huiyuanbao.pay.R;
import com.britetra.huiyuanbao.pay.bao5.CodeUtils;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.bao5.PosCommCallback;
import com.britetra.huiyuanbao.pay.net.MessageBuilder;
import com.britetra.huiyuanbao.pay.net.PayClient;
import com.britetra.huiyuanbao.pay.net.PayException;
import com.britetra.huiyuanbao.pay.net.PayResponse;
import com.britetra.huiyuanbao.pay.pos.PaymentProcessor;
import com.britetra.huiyuanbao.pay.util.CardDataUtil;
import com.britetra.huiyuanbao.pay.util.PayUiHelper;
import com.britetra.huiyuanbao.pay.util.SessionStore;
import com.britetra.huiyuanbao.pay.util.StringUtil;
import com.britetra.huiyuanbao.pay.view.ProgressDialog;
import com.britetra.huiyuanbao.pay.view.TradeTipsPopup;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.landicorp.a.e.g;
import com.landicorp.android.eptapi.d.f;
import com.landicorp.pinpad.IntWraper;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class QueryActivity extends BaseActivity implements PosCommCallback {

    private TextView titleView;
    private ImageView goBackView;
    private TextView titleBackView;
    //标题

    /*交易说明窗口*/
    private FrameLayout tradeTipsLayout;
    private Button explainButton;
    private TradeTipsPopup tradeTipsPopup;

    /*密码窗口*/
    private FrameLayout pinFrame;
    private ImageView passwordDot1, passwordDot2, passwordDot3, passwordDot4, passwordDot5, passwordDot6;
    private LinearLayout pinLayout;
    private Button deleteButton, confirmButton, exitButton;

    /*小票显示窗口*/
    private LinearLayout voucherLayout;
    private TextView voucherText;

    private Context context;
    private PaymentProcessor posManager;
    private ProgressDialog progressDialog;
    /**
     * Shared by the main thread and QueryThread; each outcome overwrites its code and message
     * before it is sent back, so a message read later reflects the last writer.
     */
    private OnecommPayRet payRet = new OnecommPayRet();
    /**
     * Stays null until the first tip dialog; once set, later what-0 messages show nothing because
     * the dialog is only built inside the null check.
     */
    AlertDialog.Builder dialogBuilder = null;

    private String merchantId;
    private String terminalId;
    private OnecommPayRequest2 payRequest;
    private String lastError;

    /**
     * Main-thread mailbox for UI work: what -1 dismisses the progress dialog, 0 shows a two-second
     * tip dialog (arg1 of 1 also finishes the activity), 2 shows the progress dialog with obj as
     * its text, and 3 dismisses progress and shows obj as a message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Copied out because the Looper recycles the Message after handleMessage returns, and
            // the timer task below reads the value two seconds later.
            final int code = msg.arg1;
            switch (msg.what) {
                case -1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 0:
                    RelativeLayout dialogContainerLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
                    if (dialogBuilder == null) {
                        dialogBuilder = new AlertDialog.Builder(context);
                        final AlertDialog dialog = dialogBuilder.create();
                        if (!(dialog instanceof AlertDialog)) {
                            dialog.show();
                        } else {
                            VdsAgent.showDialog((AlertDialog) dialog);
                        }
                        // The shown dialog's window is resized to 400 by 200 pixels, given the
                        // inflated tip layout, and made to ignore outside touches so only the
                        // timer closes it.
                        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                        p.width = 400;
                        p.height = 200;
                        dialog.getWindow().setAttributes(p);
                        dialog.getWindow().setContentView(dialogContainerLayout);
                        dialog.setCanceledOnTouchOutside(false);
                        // The Timer runs its task on its own thread after 2000 ms: it dismisses
                        // the dialog, stops itself, and finishes the activity when arg1 was 1, as
                        // onPosCommToastData sends.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                timer.cancel();
                                if (code == 1) {
                                    finish();
                                }
                            }
                        }, 2000);
                        // The text is set after the dialog is shown; the TextView belongs to the
                        // same inflated layout used as the dialog content, so the change is
                        // visible.
                        TextView msgText = (TextView) dialogContainerLayout.findViewById(R.id.msg);
                        String msgContent = (String) msg.obj;
                        msgText.setText(msgContent);
                    }
                    break;
                case 2:
                    // Any error while showing the dialog is printed and dropped, so a progress
                    // request cannot throw out of the handler.
                    try {
                        progressDialog.setMessage((String) msg.obj);
                        progressDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 3:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Used for failure and timeout text from QueryThread and onOfflineUpdate; the
                    // activity stays open after it.
                    PayUiHelper.showMessage(QueryActivity.this, (String) msg.obj);
                    break;
            }
        }
    };
    private boolean loading = false;
    /**
     * The same reader object is used on the swipe path below and handed to MessageBuilder.build in
     * QueryThread.
     */
    private com.landicorp.android.eptapi.f.a_2 cardReader = new com.landicorp.android.eptapi.f.a_2(1, "");
    private boolean hasPin = false;

    private String pin;
    private String track2;
    private String track3;
    private String cardData;
    private boolean swiped = false;
    private String expiredDate;
    private String cardSerial;
    private String icData;
    private boolean hasCard = false;
    private boolean dataReady = false;
    private boolean enabled = true;
    private final int timeoutSeconds = 60;
    private boolean dismissOnDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run after setContentView because it looks its views up in this layout;
        // context is assigned only afterwards, so initViews must not use it.
        setContentView(R.layout.activity_revoke);
        initViews();
        context = this;
        Intent intent = getIntent();
        // QueryThread calls getRequestCode and getRequestData on this directly, so callers must
        // supply the request extra.
        payRequest = intent.getParcelableExtra("request");

        // Each of the four exception types is only printed, so startup continues even if this call
        // fails.
        try {
            com.landicorp.android.eptapi.a_2.a(context);
        } catch (com.landicorp.android.eptapi.d.e_2 e) {
            e.printStackTrace();
        } catch (com.landicorp.android.eptapi.d.a_2 e) {
            e.printStackTrace();
        } catch (f e) {
            e.printStackTrace();
        } catch (com.landicorp.android.eptapi.d.c_2 e) {
            e.printStackTrace();
        }

        posManager = new PaymentProcessor(context, this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        HashMap<String, String> hashMap = SessionStore.getAll();
        merchantId = hashMap.get("");
        terminalId = hashMap.get("termId");
        // With either ID missing, a failure result is sent and a message shown, but the activity
        // stays open, the reader is never started and no click listeners are attached.
        if (StringUtil.isEmpty(merchantId) ||
                StringUtil.isEmpty(terminalId)) {
            payRet.setRetCode(lastError);
            payRet.setRetMsg(CodeUtils.getMessage(lastError));
            PayUiHelper.sendResult(this, payRet);

            PayUiHelper.showMessage(this, payRet.getRetMsg());
        } else {

            // When b() returns false its status from f() is logged, and when a(...) fails, e() is
            // tried and its result logged; neither failure stops the flow.
            if (!cardReader.b()) {
                Log.e("", com.landicorp.android.eptapi.f.a_2.d(cardReader.f()));
            }

            IntWraper intWraper = new IntWraper();
            if (!cardReader.a(intWraper)) {
                boolean ret = cardReader.e();
                Log.e("test-切换工作模式", ret + "");
                if (!ret) {
                    Log.e("test-切换工作模式失败", "---");
                }
            }

            // Card reading starts only after the reader steps above; its results arrive through
            // the PosCommCallback methods of this class.
            posManager.setOption(9);
            posManager.start(0);

            explainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    tradeTipsPopup = new TradeTipsPopup(QueryActivity.this);
                    View anchor = findViewById(R.id.trade_tips);
                    if (!(tradeTipsPopup instanceof PopupWindow)) {
                        tradeTipsPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        VdsAgent.showAtLocation((PopupWindow) tradeTipsPopup, anchor,
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            });

            // Together with onKeyDown swallowing the back key, this icon is the user's way out; it
            // reports code -2 before finishing.
            goBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    payRet.setRetCode("-2");
                    payRet.setRetMsg(CodeUtils.getMessage(""));
                    PayUiHelper.sendResult(QueryActivity.this, payRet);
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it does not close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because onCreate may not have reached the processor's creation; the processor is
        // released before the library call that follows.
        if (posManager != null) {
            posManager.release();
        }

        com.landicorp.android.eptapi.a_2.a();
    }

    private void initViews() {
        goBackView = (ImageView) findViewById(R.id.goback);
        titleBackView = (TextView) findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("");
        voucherText = (TextView) findViewById(R.id.voucher);
        tradeTipsLayout = (FrameLayout) findViewById(R.id.trade_tips);
        explainButton = (Button) findViewById(R.id.trade_explain);
        pinFrame = (FrameLayout) findViewById(R.id.trade_mima);
        passwordDot1 = (ImageView) findViewById(R.id.password1);
        passwordDot2 = (ImageView) findViewById(R.id.password2);
        passwordDot3 = (ImageView) findViewById(R.id.password3);
        passwordDot4 = (ImageView) findViewById(R.id.password4);
        passwordDot5 = (ImageView) findViewById(R.id.password5);
        passwordDot6 = (ImageView) findViewById(R.id.password6);
        pinLayout = (LinearLayout) findViewById(R.id.trade_mima_layout);
        voucherLayout = (LinearLayout) findViewById(R.id.layout_voucher);
        // The voucher area starts hidden, and nothing in this activity makes it visible.
        voucherLayout.setVisibility(View.GONE);
        deleteButton = (Button) findViewById(R.id.trade_mima_delete);
        confirmButton = (Button) findViewById(R.id.trade_mima_confirm);
        exitButton = (Button) findViewById(R.id.trade_exit);
    }

    /**
     * Tip text from the processor; arg1 of 1 makes the tip dialog finish the activity when it
     * closes after two seconds.
     */
    @Override
    public void onPosCommToastData(String content) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 1;
        msg.obj = content;

        handler.sendMessage(msg);
    }

    /**
     * The processor's final result is passed back unchanged and ends the activity.
     */
    @Override
    public void onPosCommResponse(OnecommPayRet ret) {
        PayUiHelper.sendResult(this, ret);
        finish();
    }

    @Override
    public void onInputPasswordCancel(PasswordInput passwordInput) {

    }

    public void onEmvPinInput() {

    }

    /**
     * Routed through the handler so the dialog is touched on the main thread whatever thread makes
     * the callback.
     */
    @Override
    public void onProgressDialog(String message) {
        handler.sendMessage(handler.obtainMessage(2, message));
    }

    @Override
    public void onProgressDialogClosed() {
        handler.sendEmptyMessage(-1);
    }

    @Override
    public void onPosCommGetData(CardReadType type, Bundle cardBundleInfo, CardData cardData) {
        // Each branch records card data in fields and starts a new QueryThread, so every card
        // callback triggers its own query.
        switch (type) {
            //收到刷卡信息
            case SwipeCard:
                dataReady = true;
                swiped = true;
                // These locals shadow the fields of the same name, so the processed values below
                // are written through this.
                String track3 = cardBundleInfo.getString("TRACK3");
                String track2 = cardBundleInfo.getString("TRACK2");
                // TRACK3 is optional; when present, a 16-character slice ending 1 or 2 characters
                // before the end (2 for even length, 1 for odd) has '=' removed, is passed through
                // cardReader.b, and the hex of the returned bytes replaces it. Example: length 40
                // gives epinLen 2 and the slice 22 to 38.
                if (track3 != null) {
                    int epinLen = track3.length() % 2 == 0 ? 2 : 1;
                    String epin = track3.substring(track3.length() - 16 - epinLen, track3.length() - epinLen);
                    epin = epin.replace("=", "");
                    byte[] decryptData = cardReader.b(256, 3,
                            com.landicorp.android.eptapi.utils.c_2.a(epin));
                    String depin = StringUtil.bytesToHex(decryptData);


                    this.track3 = track3.substring(0, track3.length() - 16 - epinLen) + depin
                            + track3.substring(track3.length() - epinLen, track3.length());

                }

                // TRACK2 gets the same treatment without a null check, so the bundle must carry it
                // and it needs at least 16 plus epinLen characters. Example: length 37 is odd, so
                // epinLen is 1, the slice runs from 20 to 36 and the last character is kept
                // unchanged.
                int epinLen ;
                if(track2.length()%2==0){
                  epinLen=2;
                }else {
                  epinLen=1;
                }

                String epin= track2.substring(track2.length() - 16 - epinLen, track2.length() - epinLen);
                epin=epin.replace("=", "");
                byte[] encryptData=cardReader.b(256, 3,
                        com.landicorp.android.eptapi.utils.c_2.a(epin));

                // Rebuilt as prefix, the bytes converted by c_2.a, then the untouched tail; this
                // path uses c_2.a where the TRACK3 path uses StringUtil.bytesToHex.
                this.track2 = track2.substring(0, track2.length() - 16 - epinLen)
                        + com.landicorp.android.eptapi.utils.c_2.a(encryptData)
                        + track2.substring(track2.length() - epinLen, track2.length());

                //开始做查询
                QueryThread thread = new QueryThread();
                // The query starts at once with whatever pin holds; it stays null unless onGetPin
                // ran earlier.
                thread.start();
                break;
            case ICCard://收到IC卡信息
                dataReady = true;
                // swiped and dataReady are passed to MessageBuilder.build together with the chip
                // fields set here.
                swiped = false;
                this.cardData = cardBundleInfo.getString("");
                this.expiredDate = cardBundleInfo.getString("EXPIRED_DATE");
                this.cardSerial = cardBundleInfo.getString("CARD_SN");
                icData = CardDataUtil.convert(g.a(cardBundleInfo.getString("")));
                //开始做查询
                thread = new QueryThread();
                thread.start();
                break;
        }

    }

    @Override
    public void onGetPin(String pin, String track2) {
        // A later swipe callback overwrites track2 with its own processed value.
        this.pin = pin;
        this.track2 = track2;
    }

    public void onIccComplete(IccEvent iccEvent, int i, byte[] bytes, byte[] bytes1, byte[] bytes2) {

    }

    public void onOfflineUpdate(String s, String s1, byte[] bytes) {
        // Any offline update callback is reported as a timeout through message 3, which also
        // closes the progress dialog.
        handler.sendMessage(handler.obtainMessage(3, "操作超时，请重试"));
    }

    /**
     * Network query run off the main thread; dialogs go through handler, while startActivity,
     * finish and sendResult are called directly from this thread.
     */
    class QueryThread extends Thread {
        private String requestCode;
        private String requestData;

        @Override
        public void run() {
            super.run();
            // Progress is shown first so it is up during the blocking send below.
            handler.sendMessage(handler.obtainMessage(2, "查询中，请稍候..."));
            requestCode = payRequest.getRequestCode();
            requestData = payRequest.getRequestData();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
            Date date = new Date();
            String time = simpleDateFormat.format(date);
            // A snapshot of the fields at this moment; card callbacks arriving later do not change
            // this request.
            byte[] data = MessageBuilder.build(cardReader, cardData, requestCode, requestData, merchantId, terminalId, time, track2, track3, pin, expiredDate,
                    cardSerial, icData, swiped, dataReady);
            try {
                PayClient client = PayClient.getInstance(context);
                // Blocking send; a timeout surfaces as SocketTimeoutException and protocol errors
                // as PayException, each handled below.
                PayResponse response = client.send(data);
                String retCode = response.getRetCode();
                Log.e("pay_retCode", retCode);
                // "00" is the only success code; any other code is reported with the text
                // CodeUtils.getMessage gives for it.
                if ("00".equals(retCode)) {
                    // Field 54 holds the result: its first four characters are dropped, the rest
                    // decoded, then character 7 is compared and everything from index 8 taken as
                    // the balance. Example: decoded text of 20 characters gives a 12-character
                    // balance from index 8 to 19. With no field 54, no branch reports a result.
                    if (response.getFields().containsKey(54)) {
                        String retData = (String) response.getFields().get(54);
                        retData = retData.substring(4);
                        retData = new String(StringUtil.decode(retData.getBytes()));
                        String ret1 = retData.substring(0, 2);
                        String ret3 = retData.substring(8);
                        String ret4 = retData.substring(7, 8);
                        if (ret4.equals("")) {
                            //查询成功
                            Intent intent = new Intent(QueryActivity.this, QueryResultActivity.class);
                            intent.putExtra("bank", "");
                            // The card number is field 2 without its first two characters.
                            intent.putExtra("cardNum", ((String) response.getFields().get(2)).substring(2));
                            intent.putExtra("balance", ret3);
                            intent.putExtra("", retCode);
                            startActivity(intent);
                            // Dismissed through the handler because this code runs on the worker
                            // thread.
                            handler.sendEmptyMessage(-1);
                            finish();
                        }

                    }

                } else {

                    // On a decline the result is sent and a message shown, but the activity stays
                    // open.
                    payRet.setRetCode(retCode);
                    payRet.setRetMsg(CodeUtils.getMessage(retCode));
                    handler.sendMessage(handler.obtainMessage(3, payRet.getRetMsg()));
                    PayUiHelper.sendResult(QueryActivity.this, payRet);
                }
            } catch (PayException e) {
                // A PayException shows whatever message payRet already holds and sends no result.
                e.printStackTrace();
                Log.e("", "22");
                lastError = "";
                handler.sendMessage(handler.obtainMessage(3, payRet.getRetMsg()));
            } catch (SocketTimeoutException e) {
                // A timeout sends a result built from lastError and closes the activity.
                e.printStackTrace();
                Log.e("", "22");
                lastError = "";
                payRet.setRetCode(lastError);
                payRet.setRetMsg(CodeUtils.getMessage(lastError));
                PayUiHelper.sendResult(QueryActivity.this, payRet);
                handler.sendMessage(handler.obtainMessage(3, payRet.getRetMsg()));
                finish();
            } catch (Exception e) {
                // Any other failure is reported as -12 and leaves the activity open.
                e.printStackTrace();
                Log.e("Test-exception", "" + e.getMessage());
                payRet.setRetCode("-12");
                payRet.setRetMsg(CodeUtils.getMessage(""));
                PayUiHelper.sendResult(QueryActivity.this, payRet);
                handler.sendMessage(handler.obtainMessage(3, payRet.getRetMsg()));
            } finally {
                // Progress is dismissed here only when dismissOnDone is true; the other paths
                // dismiss it through messages -1 and 3.
                if (dismissOnDone) {
                    handler.sendEmptyMessage(-1);
                }
            }
        }
    }
}
