/*
 * Runs a revoke of an earlier card payment: the receipt amount is written with a minus sign, and
 * the original order is found by the voucher number passed in the Intent. onCreate reads the
 * request, voucher and order number, looks up the order and hands its amount to PaymentProcessor,
 * which reports back through the PosCommCallback methods of this class. Card data from a swipe or
 * chip read becomes track2/track3 strings whose 16-character slice near the end is replaced by pin
 * pad output; a chip read also runs an ApduSender that supplies the PIN block. PaymentThread then
 * builds and sends the request, posts the outcome to notifyUrl and routes failures through
 * ErrorBack. The PayResultEvent and PrintEvent subscribers fill payRet and receiptData and drive
 * the print prompts, while callbacks and threads change the screen by posting numbered messages to
 * uiHandler.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.Bean.CardData;
import com.britetra.huiyuanbao.pay.Bean.CardReadType;
import com.britetra.huiyuanbao.pay.Bean.HttpSender;
import com.britetra.huiyuanbao.pay.Bean.OnecommPayRequest2;
import com.britetra.huiyuanbao.pay.Bean.OrderInfo;
import com.britetra.huiyuanbao.pay.Bean.PasswordInput;
import com.britetra.huiyuanbao.pay.Bean.PayResultEvent;
import com.britetra.huiyuanbao.pay.Bean.PrintEvent;
import com.britetra.huiyuanbao.pay.Bean.TradeRecord;
import com.britetra.huiyuanbao.pay.R;
import com.britetra.huiyuanbao.pay.device.ApduSender;
import com.britetra.huiyuanbao.pay.device.PaymentProcessor;
import com.britetra.huiyuanbao.pay.bao5.CodeUtils;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.bao5.PosCommCallback;
import com.britetra.huiyuanbao.pay.task.PinPadReset;
import com.britetra.huiyuanbao.pay.net.MessageBuilder;
import com.britetra.huiyuanbao.pay.net.PayClient;
import com.britetra.huiyuanbao.pay.net.PayException;
import com.britetra.huiyuanbao.pay.net.PayResponse;
import com.britetra.huiyuanbao.pay.util.PayUiHelper;
import com.britetra.huiyuanbao.pay.util.ReceiptPrinter;
import com.britetra.huiyuanbao.pay.util.CardReaderUtil;
import com.britetra.huiyuanbao.pay.util.SessionStore;
import com.britetra.huiyuanbao.pay.util.StringUtil;
import com.landicorp.pinpad.IntWraper;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements PosCommCallback because PaymentProcessor is constructed with this activity as its
 * listener, so card reads, progress text and results arrive through the overrides below.
 */
public class RevokeActivity extends BaseActivity implements PosCommCallback {
    private ImageView backButton;
    private TextView titleName;
    /**
     * Created in onCreate; it transforms the track slices in onPosCommGetData and is also passed
     * to MessageBuilder and PinPadReset.
     */
    private com.landicorp.android.eptapi.f.a_2 pinPadDevice;
    private FrameLayout tradeTipsLayout;
    private FrameLayout pinLayout;
    private LinearLayout pinInputLayout;
    private Context context;
    private String termId;
    private String merchantId;
    private Button explainButton;
    private Button pinDeleteButton;
    private Button pinConfirmButton;
    private Button exitButton;
    private OnecommPayRequest2 payRequest;
    /**
     * Shared result object: the back button, the cancel dialog, onCreate's error paths and the
     * PayResultEvent handler all write into it, and it is finally handed to PayUiHelper.a.
     */
    private OnecommPayRet payRet = new OnecommPayRet();
    private String voucherNo;
    private PaymentProcessor paymentProcessor;
    private TextView voucherText;
    private String orderNumber;
    private String terminalNumber;
    private com.britetra.huiyuanbao.pay.view.ProgressDialog progressDialog;
    private OrderInfo orderInfo;
    private String tradeType;
    private String tradeStatus;
    private String tradeMoney;
    private String batchNo;
    private String requestSign;
    private String requestData;
    private String cardNo;
    private String expiredDate;
    private CardData cardInfo;
    private String track2;
    private String track3;
    private String pinBlock;
    private PayResponse payResponse;
    private String retCode;
    private String cardSerialNo;
    private String notifyUrl;
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");
    AlertDialog.Builder dialogBuilder = null;      //不用重新创建
    /**
     * Created with the no-argument Handler constructor on the main thread during construction, so
     * handleMessage runs on the main looper even when PaymentThread or a timer posts the message.
     */
    private Handler uiHandler = new Handler() {         //异步处理事务后用来弹出提示框
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes used: -1 closes the progress dialog, 0 shows a two-second tip with msg.obj, 1
            // switches to the PIN layout, 2 shows progress with msg.obj, 3 passes msg.obj to
            // PayUiHelper.a, 4 asks about printing and 5 asks whether to cancel.
            switch (msg.what) {
                case -1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 0:
                    // Inflated anew for each message because the view becomes the content of a
                    // freshly created dialog.
                    RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);
                    if (dialogBuilder == null) {
                        dialogBuilder = new AlertDialog.Builder(context);
                    }
                    // The builder is reused, but create() returns a new dialog each time, so
                    // overlapping tips each get their own window and timer.
                    final AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                    // Size and content are applied after show(), once the dialog's window exists;
                    // the custom layout then replaces the builder's default content.
                    WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                    params.width = 400;
                    params.height = 200;
                    alertDialog.getWindow().setAttributes(params);
                    alertDialog.getWindow().setContentView(relativeLayout);
                    alertDialog.setCanceledOnTouchOutside(false);
                    // The timer's single task dismisses the dialog after 2000 ms and cancels the
                    // timer so its background thread ends.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            alertDialog.dismiss();
                            timer.cancel();

                        }
                    }, 2000);   //延时2s
                    // The text is filled in after the dialog is visible; the view is already
                    // attached, so the change shows up immediately.
                    TextView textView = (TextView) relativeLayout.findViewById(R.id.msg);
                    textView.setText((String) msg.obj);
                    break;
                case 1:
                    // Hides the tips panel and reveals the PIN area, with the confirm button
                    // starting out disabled.
                    tradeTipsLayout.setVisibility(View.GONE);
                    pinInputLayout.setVisibility(View.VISIBLE);
                    pinLayout.setVisibility(View.VISIBLE);
                    pinDeleteButton.setVisibility(View.VISIBLE);
                    pinConfirmButton.setVisibility(View.VISIBLE);
                    pinConfirmButton.setEnabled(false);
                    break;
                case 2:
                    // Any exception from setting the text or showing the dialog is only printed,
                    // so handleMessage keeps working for later messages.
                    try {
                        progressDialog.a((String) msg.obj);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    PayUiHelper.a(RevokeActivity.this, (String) msg.obj);
                    break;
                case 4:
                    // Closes the progress dialog, then asks whether to print. Yes prints
                    // receiptData with 1 as the last argument (the PrintEvent follow-up passes 2);
                    // no hands payRet to PayUiHelper.a.
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("是否打印凭条");
                    builder.setTitle("");
                    builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ReceiptPrinter receiptPrinter = new ReceiptPrinter();
                            receiptPrinter.a(receiptData, RevokeActivity.this, 1);
                        }
                    });
                    builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PayUiHelper.a(RevokeActivity.this, payRet);

                        }
                    });
                    // Not cancelable, so the user must pick one of the two buttons to move on.
                    builder.setCancelable(false);
                    AlertDialog printdialog = builder.create();
                    printdialog.show();
                    break;
                // Sent when a PIN entry is cancelled. Yes stops the password input and the pin pad
                // and reports through ErrorBack; no tells the input to continue and resends the
                // same one-byte value startIccCard uses, with the saved cardData.
                case 5:

                    Log.e("", "---------");
                    AlertDialog.Builder pBuilder = new AlertDialog.Builder(context);
                    pBuilder.setMessage("是否取消交易");
                    pBuilder.setTitle("");
                    pBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (passwordInput != null) {
                                passwordInput.a(true);  //pin密码取消
                            }
                            retCode = "";
                            payRet.i(retCode);
                            payRet.j(CodeUtils.a(retCode));
                            // The progress text shown comes from the same CodeUtils.a value that
                            // was stored in payRet.
                            uiHandler.sendMessage(uiHandler.obtainMessage(2, CodeUtils.a(retCode)));
                            paymentProcessor.a();    //让密码键盘停止
                            ErrorBack(retCode);
                        }
                    });
                    pBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (passwordInput != null) {
                                passwordInput.a(false);   //false代表重新输入密码
                            }
                            byte[] value = new byte[]{0x06};//进 密码
                            apduSender.a(value, cardData);
                        }
                    });
                    pBuilder.setCancelable(false);
                    AlertDialog Pdialog = pBuilder.create();
                    Pdialog.show();
                    break;
            }
        }
    };

    /**
     * isSwipeCard and isIccCard go into MessageBuilder. isIccCard is set only in startIccCard and
     * never cleared, while the ICC branch resets isSwipeCard to false.
     */
    private boolean isPinEntered = false;
    private boolean isSwipeCard = false;
    private boolean isIccCard = false;
    /**
     * The card string given to startIccCard, kept so the retry button in dialog 5 can restart the
     * APDU exchange with the same data.
     */
    private String cardData;
    private ApduSender apduSender;
    private String merchantName;
    //    打印凭单交易信息
    final TradeRecord receiptData = new TradeRecord();
    /**
     * Set by onInputPasswordCancel; dialog 5 uses it to either stop or resume the pending PIN
     * entry, and checks it for null first.
     */
    private PasswordInput passwordInput;
    private boolean isFinished = false;
    private boolean isCanceled = false;
    private final int retryCount = 1;
    private final int timeoutSeconds = 60;
    private com.britetra.huiyuanbao.pay.view.TradeTipsPopup tipsPopup;
    private boolean isProgressShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews must run before any listener is attached, and payRet,
        // progressDialog and the ids must be set before the card read is started at the end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revoke);
        initViews();
        EventBus.a().a(this);
        // The on-screen back button reports the revoke as abandoned: it shows the code's text in
        // the progress dialog, stops the pin pad and notifies the server through ErrorBack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retCode = "";
                payRet.i(retCode);
                payRet.j(CodeUtils.a(retCode));
                uiHandler.sendMessage(uiHandler.obtainMessage(2, CodeUtils.a(retCode)));
                paymentProcessor.a();    //让密码键盘停止
                ErrorBack(retCode);
            }
        });
        // context is read right below by CardReaderUtil and later by dialogs and threads; the back
        // listener above only reads it when clicked.
        context = this;
        // notifyUrl is where both PaymentThread and ErrorBack post their results.
        notifyUrl= (String) CardReaderUtil.a(context, "youzanIp", " http://payment-qa.example/gw/payment/yim/yim.pay/1.0.0/notify");

        pinPadDevice = new com.landicorp.android.eptapi.f.a_2(1, "");
        // Failures while opening or switching the pin pad are only logged; onCreate carries on
        // either way.
        if (!pinPadDevice.b()) {
            Log.e("", com.landicorp.android.eptapi.f.a_2.d(pinPadDevice.f()));
        }

        if (!pinPadDevice.a(new IntWraper())) {
            boolean result = pinPadDevice.e();
            Log.e("test-切换工作模式", result + "");
            if (!result) {

                Log.e("test-切换工作模式失败", "---");
            }
        }
        // Not cancelable, so a back press cannot close the spinner while a request is in flight.
        progressDialog = new com.britetra.huiyuanbao.pay.view.ProgressDialog(this);
        progressDialog.setCancelable(false);
        // payRequest is dereferenced below without a null check, so the starting Intent must carry
        // this extra whenever both ids are found.
        payRequest = getIntent().getParcelableExtra("revokerequest");
        voucherNo = getIntent().getStringExtra("voucher");
        orderNumber = getIntent().getStringExtra("orderNum");
        payRet.e(orderNumber);

        // SessionStore.b() is used without a null check, unlike SessionStore.a() below.
        terminalNumber = (String) SessionStore.b().get("number");

        // When no merchant map is stored, merchantId and termId stay null before the check below.
        if (SessionStore.a() != null) {
            HashMap mechantInfo = SessionStore.a();
            merchantId = (String) mechantInfo.get("");
            termId = (String) mechantInfo.get("termId");
            Log.e("", termId);

        } else {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }

        // Only with both ids present does the card flow start; otherwise the result is -8,
        // reported through ErrorBack.
        if (!StringUtil.g(merchantId)&&!StringUtil.g(termId)) {
            voucherText.setText(voucherNo);
            try {
                // Each of the four exception types is only printed, so onCreate continues even if
                // this initialisation fails.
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
            // Passing this wires PaymentProcessor's callbacks back into the PosCommCallback
            // methods of this activity.
            paymentProcessor = new PaymentProcessor(context, this);
            orderInfo = StringUtil.a(voucherNo, context);
            requestData = payRequest.a();
            requestSign = payRequest.b();
            // With no order for the voucher the result is -16 and no card read is started, so
            // onPosCommGetData will not be reached.
            if (orderInfo == null) {
                payRet.i("-16");
                payRet.j(CodeUtils.a(""));
                uiHandler.sendMessage(uiHandler.obtainMessage(2, CodeUtils.a("")));
                ErrorBack("-16");
            } else {
                if (orderInfo.d().equals("")) {
                    batchNo = "";
                }
                tradeType = orderInfo.b();
                tradeStatus = orderInfo.c();
                tradeMoney = orderInfo.a();
                batchNo = orderInfo.d();

                // tradeMoney is parsed with Integer.parseInt, so it must be a plain integer string
                // in int range (for example "1250" becomes 1250); anything else throws and aborts
                // onCreate before the explain button is wired.
                paymentProcessor.b(11);
                Log.e("", Integer.parseInt(tradeMoney) + "");
                paymentProcessor.b(12);
                paymentProcessor.a(Integer.parseInt(tradeMoney));
            }
            // Each tap creates a new popup anchored at the bottom centre of the trade tips view.
            explainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tipsPopup = new com.britetra.huiyuanbao.pay.view.TradeTipsPopup(RevokeActivity.this);
                    tipsPopup.showAtLocation(findViewById(R.id.trade_tips), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else {
            payRet.i("-8");
            payRet.j(CodeUtils.a(retCode));
            ErrorBack("-8");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // paymentProcessor is null when onCreate took the -8 branch, hence the check before
        // stopping it.
        if (paymentProcessor != null) {
            paymentProcessor.a();
        }

        EventBus.a().b(this);
        com.landicorp.android.eptapi.a_2.a();
    }

    /**
     * Called from onCreate right after setContentView, since every lookup here needs the inflated
     * layout.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.goback);
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("");
        voucherText = (TextView) findViewById(R.id.voucher);
        tradeTipsLayout = (FrameLayout) findViewById(R.id.trade_tips);
        explainButton = (Button) findViewById(R.id.trade_explain);
        pinLayout = (FrameLayout) findViewById(R.id.trade_mima);
        pinInputLayout = (LinearLayout) findViewById(R.id.trade_mima_layout);
        pinDeleteButton = (Button) findViewById(R.id.trade_mima_delete);
        pinConfirmButton = (Button) findViewById(R.id.trade_mima_confirm);
        exitButton = (Button) findViewById(R.id.trade_exit);
    }

    @Override
    public void onPosCommToastData(String msg) {
        Message message = new Message();
        message.what = 0;
        message.arg1 = 1;
        message.obj = msg;
        uiHandler.sendMessage(message);
    }

    @Override
    public void onPosCommResponse(OnecommPayRet payRet) {
        Message message = new Message();
        message.what = 2;
        message.obj = payRet.c();
        uiHandler.sendMessage(message);
        ErrorBack(payRet.b());
    }

    public void onEmvPinInput() {

    }

    @Override
    public void onProgressDialog(String msg) {
        uiHandler.sendMessage(uiHandler.obtainMessage(2, msg));
    }

    @Override
    public void onProgressDialogClosed() {
        uiHandler.sendEmptyMessage(-1);
    }

    @Override
    public void onPosCommGetData(CardReadType type, Bundle data, CardData cardData) {
        cardInfo = cardData;
        switch (type) {
            case SwipeCard: {
                isSwipeCard = true;
                cardNo = data.getString("");
                String originalOne = data.getString("TRACK3");
                String originalTwo = data.getString("TRACK2");
                if (originalOne.length() != 0) {
                    int j = 1;
                    if (originalOne.length() % 2 == 0) {
                        j = 2;

                    }
                    String string = originalOne.substring(originalOne.length() - (16 + j), originalOne.length() - j);

                    // The track 3 result is converted with StringUtil.b, while the track 2 result
                    // below goes through c_2.a.
                    String pinTrack = StringUtil.b(pinPadDevice.b(256, 3, com.landicorp.android.eptapi.utils.c_2.a(string.replace("=", ""))));
                    track3 = originalOne.substring(0, originalOne.length() - (16 + j)) + pinTrack + originalOne.substring(originalOne.length() - j, originalOne.length());

                }


                int i = 1;
                if (originalTwo.length() % 2 == 0) {
                    i = 2;

                }
                String string = originalTwo.substring(originalTwo.length() - (16 + i), originalTwo.length() - i);

                String pinTrack = com.landicorp.android.eptapi.utils.c_2.a(pinPadDevice.b(256, 3, com.landicorp.android.eptapi.utils.c_2.a(string.replace("=", ""))));

                track2 = originalTwo.substring(0, originalTwo.length() - (16 + i)) + pinTrack + originalTwo.substring(originalTwo.length() - i, originalTwo.length());


                // The swipe path starts the request at once, with whatever pinBlock onGetPin has
                // stored by then.
                new PaymentThread().start();
                break;
            }
            case ICCard: {
                String originalOne2 = data.getString("TRACK3");
                String originalTwo2 = data.getString("TRACK2");
                if (originalOne2.length() != 0) {

                    int j = 1;
                    if (originalOne2.length() % 2 == 0) {
                        j = 2;

                    }

                    String string2 = originalOne2.substring(originalOne2.length() - (16 + j), originalOne2.length() - j);

                    String pinTrack2 = StringUtil.b(pinPadDevice.b(256, 3, com.landicorp.android.eptapi.utils.c_2.a(string2.replace("=", ""))));

                    track3 = originalOne2.substring(0, originalOne2.length() - (16 + j)) + pinTrack2 + originalOne2.substring(originalOne2.length() - j, originalOne2.length());

                }


                int i = 1;
                if (originalTwo2.length() % 2 == 0) {
                    i = 2;

                }

                String string = originalTwo2.substring(originalTwo2.length() - (16 + i), originalTwo2.length() - i);

                String pinTrack = com.landicorp.android.eptapi.utils.c_2.a(pinPadDevice.b(256, 3, com.landicorp.android.eptapi.utils.c_2.a(string.replace("=", ""))));


                track2 = originalTwo2.substring(0, originalTwo2.length() - (16 + i)) + pinTrack + originalTwo2.substring(originalTwo2.length() - i, originalTwo2.length());


                // Unlike the swipe path, the chip path also records the expiry date and card
                // serial number, and it waits for the PIN from startIccCard before sending.
                cardNo = data.getString("");
                expiredDate = data.getString("EXPIRED_DATE");
                cardSerialNo = data.getString("CARD_SN");
                isSwipeCard = false;
                startIccCard(data.getString(""));
                break;
            }

        }
    }

    /**
     * Saves the card string for retries, closes the spinner and starts an APDU exchange whose
     * callbacks drive the rest: a cancel press opens dialog 5, and a delivered PIN block starts
     * PaymentThread.
     */
    private void startIccCard(String cardData) {
        this.cardData = cardData;
        uiHandler.sendEmptyMessage(-1);
        isIccCard = true;
        apduSender = new ApduSender(context) {
            @Override
            protected void a(String message) {
            }

            @Override
            protected void a(int retCode, Boolean pressCancel) {
                if (pressCancel) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(5));
                }
            }

            @Override
            protected void a(byte[] pinBlock2, boolean isFirst) {

                pinBlock = com.landicorp.android.eptapi.utils.h.b(pinBlock2);
                new PaymentThread().start();

            }
        };
        byte[] value = new byte[]{0x06};
        apduSender.a(value, cardData);
    }

    @Override
    public void onGetPin(String pin, String track2) {
        pinBlock = pin;

        this.track2 = track2;
    }

    @Override
    public void onInputPasswordCancel(PasswordInput input) {
        passwordInput = input;
        uiHandler.sendMessage(uiHandler.obtainMessage(5));
    }

    public void onIccComplete(PosCommCallback.IccEvent event, int retCode, byte[] data, byte[] signature, byte[] last4Digits) {

    }

    /**
     * The arguments are ignored; any call shows the timeout text through code 3.
     */
    public void onOfflineUpdate(String retCode, String offlineDataAuth, byte[] scriptData) {
        uiHandler.sendMessage(uiHandler.obtainMessage(3, "操作超时，请重试"));

    }

    /**
     * Worker that sends one request with the card, PIN and order fields gathered so far, so every
     * field it reads must be set before start() is called.
     */
    class PaymentThread extends Thread {

        @Override
        public void run() {
            super.run();
            uiHandler.sendMessage(uiHandler.obtainMessage(2, ""));
            Date transDate = new Date();
            // The trailing null is passed as-is in MessageBuilder's last argument.
            byte[] message = MessageBuilder.a(pinPadDevice, requestData, requestSign, cardNo, tradeMoney,
                    transDate, expiredDate, isSwipeCard, isIccCard, cardSerialNo, track2, track3,
                    voucherNo, batchNo, termId, merchantId,
                    pinBlock, tradeType, null);

            try {
                // payResponse is stored in the field because the PayResultEvent handler reads its
                // map again later. The map is keyed by Integer field numbers.
                payResponse = PayClient.a(context).a(message);
                retCode = payResponse.b();

                Log.e("pay_retCode", retCode);
                Log.i("hashmap",payResponse.a().toString());

                // Only "00" counts as success and posts the detailed result to notifyUrl; every
                // other code goes through ErrorBack.
                if ("00".equals(retCode)) {
                    HashMap<String, Object> onecommReturnArgs = new HashMap<String, Object>();
                    onecommReturnArgs.put("transactionId", orderNumber);
                    onecommReturnArgs.put("", payResponse.a().get(11));
                    onecommReturnArgs.put("tradeMoney", payResponse.a().get(4));
                    onecommReturnArgs.put("bankNo", cardNo);
                    onecommReturnArgs.put("termNo", termId);
                    onecommReturnArgs.put("merchantId", merchantId);
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    String pay_time = (String) payResponse.a().get(12);
                    String pay_date = (String) payResponse.a().get(13);
                    // Both response strings are cut by fixed positions, so the date needs at least
                    // four characters and the time at least six. The year comes from the device
                    // clock, not from the response.
                    String pay_time1 = year + "/" + pay_date.substring(0, 2) + "/" + pay_date.substring(2, 4) + " " + String.format("", pay_time.substring(0, 2), pay_time.substring(2, 4), pay_time.substring(4, 6));
                    onecommReturnArgs.put("payTime", pay_time1);
                    onecommReturnArgs.put("", retCode);
                    onecommReturnArgs.put("", CodeUtils.a(retCode));
                    String remark=(String)payResponse.a().get(63);
                    // The issuer value is kept in the cardIssuer field so the PayResultEvent
                    // handler can copy it into payRet.
                    if (!StringUtil.g((String) payResponse.a().get(44))){
                        RevokeActivity.this.cardIssuer= (String) payResponse.a().get(44);
                        onecommReturnArgs.put("cardIssuer", payResponse.a().get(44));

                    }
                    HttpSender.a(context).a(notifyUrl, onecommReturnArgs);
                } else {
                    if ("".equals(retCode) || "".equals(retCode)) {
                        // This branch also restarts the pin pad on its own thread before
                        // reporting.
                        PinPadReset pinPadReset = new PinPadReset(pinPadDevice, context);
                        pinPadReset.start();
                        ErrorBack(retCode);
                    } else {
                        ErrorBack(retCode);

                    }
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
                // Any other exception, including a parse failure in the date code above, is
                // reported as -12.
                ErrorBack("-12");

            } finally {
                if (isProgressShown) {
                    uiHandler.sendEmptyMessage(-1);
                }
            }

        }
    }

    /**
     * Written by PaymentThread when field 44 is present, and read on the success path of the
     * PayResultEvent handler.
     */
    String cardIssuer;
    String discountCode;
    String couponNo;

    @Subscribe
    public void onEventMainThread(PayResultEvent event) {
        if (event.c()) {
            payRet.a(true);
            if ("00".equals(event.a())) {
                Log.e("test-收到支付后台返回", event.b());
                // Field 4 is divided by 100 as a double, so "000000001250" gives 12.5 and the
                // receipt line below reads "-12.5"; "1200" would read "-12.0", since moneyFormat
                // is not applied.
                double dTradeMoney = (Double.parseDouble((String) payResponse.a().get(4)) / 100);
                payRet.c((String) payResponse.a().get(11));
                payRet.l(cardNo);
                payRet.a(dTradeMoney);
                payRet.i(retCode);
                payRet.j(CodeUtils.a(retCode));
                payRet.g((String) payResponse.a().get(41));
                // Unlike the receipt, payRet gets the raw field 13 and field 12 strings joined by
                // one space.
                payRet.h(payResponse.a().get(13) + " " + payResponse.a().get(12));
                if (!StringUtil.g(cardIssuer)){
                    payRet.f(cardIssuer);
                }
                if (!StringUtil.g(couponNo)){
                    payRet.b(couponNo);
                }
                if (!StringUtil.g(discountCode)){
                    payRet.d(discountCode);
                }
                receiptData.s(merchantId);
                receiptData.r("");
                receiptData.t(termId);
                receiptData.u(StringUtil.e(cardNo));
                receiptData.v("");
                receiptData.w(merchantName);
                receiptData.x((String) payResponse.a().get(Integer.valueOf(11)));
                receiptData.A(expiredDate);
                int year = Calendar.getInstance().get(Calendar.YEAR);
                String pay_time = (String) payResponse.a().get(12);
                String pay_date = (String) payResponse.a().get(13);
                String pay_time1 = year + "/" + pay_date.substring(0, 2) + "/" + pay_date.substring(2, 4) + " " + String.format("", pay_time.substring(0, 2), pay_time.substring(2, 4), pay_time.substring(4, 6));

                receiptData.y(pay_time1);
                receiptData.B("-" + dTradeMoney);

                receiptData.z(new String(StringUtil.a(((String) payResponse.a().get(37)).getBytes())));

                receiptData.l(voucherNo);
                receiptData.C(terminalNumber);
                receiptData.m("");
                receiptData.n("");
                receiptData.a(cardInfo);
                // Field 38 is optional; when absent the receipt explicitly gets null, so a value
                // from an earlier pass is not left behind.
                if (payResponse.a().containsKey((Integer.valueOf(38)))) {
                    receiptData.q((String) payResponse.a().get(38));
                } else {
                    receiptData.q(null);
                }
                receiptData.h(cardSerialNo);


                uiHandler.sendEmptyMessage(4);
            } else {
                payRet.i(event.a());
                payRet.j(CodeUtils.a(event.a()));
                uiHandler.sendEmptyMessage(-1);  //取消转圈圈
                PayUiHelper.a(this, payRet);
            }
        } else {
            payRet.a(false);
            payRet.i(event.a());
            payRet.j(CodeUtils.a(event.a()));
            uiHandler.sendEmptyMessage(-1);  //取消转圈圈
            PayUiHelper.a(this, payRet);
        }
    }

    /**
     * Called from the UI thread (back button, dialog 5, onCreate) and from PaymentThread. On the
     * -8 and -16 paths tradeMoney is still null, and on -8 the ids may be null too.
     */
    public void ErrorBack(String retCode) {
        HashMap<String, Object> onecommReturnArgs = new HashMap<String, Object>();
        onecommReturnArgs.put("", retCode);
        onecommReturnArgs.put("", CodeUtils.a(retCode));
        onecommReturnArgs.put("transactionId", orderNumber);
        onecommReturnArgs.put("termNo", termId);
        onecommReturnArgs.put("merchantId", merchantId);
        onecommReturnArgs.put("tradeMoney", tradeMoney);


        HttpSender.a(context).a(notifyUrl, onecommReturnArgs);
    }

    @Subscribe
    public void onEventMainThread(PrintEvent event) {
        if (event.a()==1){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否打印下一张");
            builder.setTitle("");
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    ReceiptPrinter receiptPrinter = new ReceiptPrinter();
                    receiptPrinter.a(receiptData, RevokeActivity.this, 2);
                }
            });
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PayUiHelper.a(RevokeActivity.this, payRet);

                }
            });
            // Not cancelable, so the flow only continues through one of the two buttons.
            builder.setCancelable(false);
            AlertDialog printdialog = builder.create();
            printdialog.show();
        }else {
            PayUiHelper.a(this, payRet);
        }

    }
}
