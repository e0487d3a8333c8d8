/*
 * Runs one card payment on the terminal from start to finish. onCreate reads the terminal and
 * account session, takes the pay request from the intent and starts the card reader through
 * PaymentProcessor with the amount in cents. Reader results arrive through the PosCommCallback
 * methods, and onPosCommGetData fills the track or IC fields before starting PayThread. PayThread
 * builds and sends the pay message, then posts a notification map to notifyUrl on code "00"; other
 * outcomes go through ErrorBack, which posts a failure map to the same URL. Outcomes come back as
 * EventBus events, which fill payResult and tradeRecord, print receipts or return the result.
 * PayThread reaches the UI only by posting numbered messages to handler.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.britetra.huiyuanbao.pay.Bean.CardData;
import com.britetra.huiyuanbao.pay.Bean.CardReadType;
import com.britetra.huiyuanbao.pay.Bean.HttpSender;
import com.britetra.huiyuanbao.pay.Bean.PasswordInput;
import com.britetra.huiyuanbao.pay.Bean.PayResultEvent;
import com.britetra.huiyuanbao.pay.Bean.PrintEvent;
import com.britetra.huiyuanbao.pay.Bean.TradeRecord;
import com.britetra.huiyuanbao.pay.R;
import com.britetra.huiyuanbao.pay.bao5.CodeUtils;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRequest;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.bao5.PosCommCallback;
import com.britetra.huiyuanbao.pay.device.PaymentProcessor;
import com.britetra.huiyuanbao.pay.net.MessageBuilder;
import com.britetra.huiyuanbao.pay.net.PayClient;
import com.britetra.huiyuanbao.pay.net.PayException;
import com.britetra.huiyuanbao.pay.net.PayResponse;
import com.britetra.huiyuanbao.pay.task.PinPadReset;
import com.britetra.huiyuanbao.pay.util.CardDataUtil;
import com.britetra.huiyuanbao.pay.util.CardReaderUtil;
import com.britetra.huiyuanbao.pay.util.PayUiHelper;
import com.britetra.huiyuanbao.pay.util.ReceiptPrinter;
import com.britetra.huiyuanbao.pay.util.SessionStore;
import com.britetra.huiyuanbao.pay.util.StringUtil;
import com.britetra.huiyuanbao.pay.util.TradeSaver;
import com.britetra.huiyuanbao.pay.view.ProgressDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.landicorp.pinpad.IntWraper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TradeActivity extends BaseActivity implements PosCommCallback {
    /**
     * Set by PayThread after each send. The PayResultEvent handler and onIccComplete read it
     * later, so it is null until a send has completed.
     */
    private PayResponse payResponse;
    private Button cancelButton;
    /**
     * Created on the first tip and reused, so every tip dialog comes from the same builder.
     */
    AlertDialog.Builder dialogBuilder = null;
    /**
     * batchNumber, acquirerId, traceNumber and referenceNumber are filled from response fields 60,
     * 32, 11 and 37 only when PayThread gets code "00".
     */
    private String batchNumber;
    private String acquirerId;
    private String traceNumber;
    private String referenceNumber;

    /**
     * Set once in onCreate and passed unchanged into every request that MessageBuilder builds.
     */
    private String messageCode;
    private String fieldCode;
    private String merchantId;
    private String termId;
    private FrameLayout progressLayout;
    /**
     * Parcelable taken from the launching intent. It supplies the amount and the values shown on
     * screen.
     */
    private OnecommPayRequest payRequest;
    /**
     * Formatted once at creation, so every request from this activity carries the same time.
     */
    private String transTime;
    private String merchantNumber;
    private ImageView backButton;
    private String orderNumber;

    private TextView amountView;
    private TextView orderNumberView;
    private TextView moneyView;
    private TextView discountStyleView;
    private TextView discountMoneyView;
    /**
     * The card fields below are written by onPosCommGetData. A swipe fills the track fields and an
     * IC read fills the expiry, serial number and EMV values, so the fields for the other card
     * type keep their earlier values.
     */
    private String authCode;
    private String track2Data;
    private String track3Data;
    private String pinData;
    private String cardNumber;
    private String cardSerialNumber;
    private String expiredDate;
    private String icData;
    private CardData cardData;
    private String emvAid;
    private String emvAppLabel;
    private String emvIssuerData;
    private String emvTvr;
    private String emvCardSeq;
    private String emvCryptogram;
    private String emvTermCapability;
    private String emvUnpredictable;
    private String emvAppVersion;
    /**
     * Stored by onInputPasswordCancel just before message 5 is posted; both buttons of the cancel
     * dialog act on it.
     */
    private PasswordInput pinCallback;
    private String notifyUrl;
    /**
     * PayThread writes these and the PayResultEvent handler reads them, so that handler sees the
     * values of the last completed send.
     */
    String retCode, poundage, bankType, cardIssuer;

    private Button confirmButton;
    private FrameLayout contentLayout;
    private LinearLayout buttonLayout;
    private PaymentProcessor commander;
    /**
     * Amount in cents from the request. For example, 1234 shows as "12.34" and goes into the
     * message as "000000001234".
     */
    private int amountCents;
    private Date tradeDate;
    private TextView amountText;
    /**
     * Handles all UI work by message code: 0 shows a tip, -1 closes the progress dialog, 1 swaps
     * layout panels, 2 shows progress text, 3 closes progress and shows a tip, 4 closes progress
     * and prints, 5 asks to confirm cancelling PIN entry.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Copied into a final local so the timer task below can read it after the Message has
            // been recycled.
            final int arg1 = msg.arg1;

            switch (msg.what) {
                case 0:
                    final android.app.AlertDialog alertDialog;

                    // Inflated without a parent because it becomes the whole content of the dialog
                    // window.
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(
                            R.layout.dialog_tips, null);
                    if (dialogBuilder == null) {
                        dialogBuilder = new android.app.AlertDialog.Builder(context);
                    }
                    // Each tip creates a new dialog from the shared builder, so several tips can
                    // be on screen together.
                    alertDialog = dialogBuilder.create();
                    VdsAgent.showDialog(alertDialog);
                    // The window is sized to 400 by 200 pixels after the dialog is shown, and then
                    // its default content is replaced with the inflated tip layout.
                    WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                    params.width = 400;
                    params.height = 200;
                    alertDialog.getWindow().setAttributes(params);
                    alertDialog.getWindow().setContentView(layout);
                    alertDialog.setCanceledOnTouchOutside(false);
                    // the tip closes itself after two seconds
                    final Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        public void run() {
                            alertDialog.dismiss();
                            t.cancel();
                            if (arg1 == 1) {
                            }
                        }
                    }, 2000);
                    ((TextView) layout.findViewById(R.id.msg)).setText((String) msg.obj);
                    break;
                case -1:
                    // Null-checked because a -1 can be sent by callbacks that may fire before any
                    // progress has been shown.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 1:
                    contentLayout.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                    confirmButton.setEnabled(false);
                    break;
                case 2:
                    // Failures while setting text or showing the dialog are only printed, so a
                    // late message cannot crash the handler.
                    try {
                        progressDialog.setMessageText((String) msg.obj);
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    PayUiHelper.showTip(TradeActivity.this, (String) msg.obj);
                    break;
                case 4:
                    // No null check here: progressDialog is created in onCreate, and this case is
                    // posted only after a successful result event.
                    progressDialog.dismiss();
                    // Prints with 1 here; the PrintEvent dialog prints the later copy with 2.
                    new ReceiptPrinter().print(tradeRecord, TradeActivity.this, 1);
                    break;
                case 5:
                    Log.e("", "---------");
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("\u662f\u5426\u53d6\u6d88\u4ea4\u6613");
                    builder.setTitle("");
                    builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // Confirming marks PIN entry as cancelled, shows the progress dialog
                            // and reports "-2" to the notify URL.
                            pinCallback.setCancelled(true);
                            handler.sendMessage(handler.obtainMessage(2, ""));
                            ErrorBack("-2");
                        }
                    });

                    builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // Declining clears the cancel flag on the same callback, so PIN entry
                            // can go on.
                            pinCallback.setCancelled(false);
                        }
                    });
                    // Not cancelable, so the user must press one of the two buttons.
                    builder.setCancelable(false);
                    AlertDialog cancelDialog = builder.create();
                    VdsAgent.showDialog(cancelDialog);
                    break;
            }
        }
    };
    private Context context;
    /**
     * amountFormat gives two decimals for display. cardAmountFormat pads cents to twelve digits
     * for the message and the notify map.
     */
    private DecimalFormat amountFormat = new DecimalFormat("0.00");
    private DecimalFormat cardAmountFormat = new DecimalFormat("000000000000");
    private boolean isSwipeCard;
    /**
     * Stays true unless onGetPin gets a null PIN block, which makes MessageBuilder build the
     * request without PIN data.
     */
    private boolean isPinRequired = true;
    private OnecommPayRet payResult = new OnecommPayRet();
    /**
     * Starts true, so the back button never sets isCancelled unless this flag is cleared somewhere
     * else.
     */
    private boolean isAmountConfirmed = true;
    /**
     * Read by onIccComplete so that a terminated EMV flow after a user cancel reports "-2" instead
     * of the reader's error code.
     */
    private boolean isCancelled = false;
    private boolean isRfDenied = false;
    private boolean isPrintRequested;
    private boolean isPrintDone;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("");
    private ProgressDialog progressDialog;
    private String emvData = "";
    private int counter = 0;
    /**
     * Filled by the PayResultEvent handler and then handed to ReceiptPrinter by message 4 and by
     * the next-copy dialog.
     */
    final TradeRecord tradeRecord = new TradeRecord();
    String data = "";
    /**
     * Device object used for the status and mode checks in onCreate, for encrypting track parts,
     * for building requests and for PinPadReset.
     */
    private com.landicorp.android.eptapi.f.a_2 deviceHandle = new com.landicorp.android.eptapi.f.a_2(1, data);

    private boolean isFirstRun = true;
    private boolean isRecorded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_a8_activity_trade);
        context = this;
        try {
            // The four exception types are only printed, so onCreate goes on even if this device
            // setup call fails.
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

        // Read from stored settings under the given key; the second argument is the default used
        // when nothing is stored.
        notifyUrl = (String) CardReaderUtil.get(context, "youzanIp",
                " http://gateway-qa.example/gw/payment/yim/yim.pay/1.0.0/notify");
        // Needed for the PrintEvent and PayResultEvent handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);

        HashMap<String, Object> userMap = SessionStore.getTerminalInfo();
        merchantId = (String) userMap.get("");
        termId = (String) userMap.get("termId");

        Intent intent = getIntent();
        // payRequest must be present, because getAmount is called on it further down without a
        // check.
        payRequest = intent.getParcelableExtra("request");
        orderNumber = getIntent().getStringExtra("orderNum");
        payResult.setOrderNum(orderNumber);
        Log.e("", orderNumber);
        commander = new PaymentProcessor(context, this);
        commander.setReadMode(7);

        amountCents = payRequest.getAmount();
        messageCode = "0200";
        fieldCode = "";

        transTime = timeFormat.format(new Date());
        merchantNumber = (String) SessionStore.getAccountInfo().get("number");

        initView();
        tradeDate = new Date();
        // Cents are divided by 100 as a double before formatting, so 1234 shows as "12.34".
        amountText.setText(amountFormat.format(amountCents / 100d));
        double d = (double) (amountCents / 100d);
        amountView.setText(payRequest.getMount());
        orderNumberView.setText(orderNumber);
        moneyView.setText(payRequest.getShowMoney() + "");
        discountStyleView.setText(payRequest.getDiscountStyle());
        discountMoneyView.setText(payRequest.getDiscountMoney() + "");
        // Created before any flow can post message 2 or 4, which use it without a null check.
        progressDialog = new ProgressDialog(this, 0);
        progressDialog.setCancelable(false);
        // Stops the reader and reports retCode through ErrorBack. The activity itself is not
        // finished here.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                if (!isAmountConfirmed) {
                    isCancelled = true;
                    if (isPrintRequested || !isPrintDone) {

                    }
                }
                retCode = "";
                handler.sendMessage(handler.obtainMessage(2, CodeUtils.getMessage(retCode)));
                commander.stop();
                ErrorBack(retCode);
            }
        });

        // Without a merchant or terminal id the failure is reported as "-8" and the reader is
        // never started.
        if (StringUtil.isEmpty(merchantId) || (StringUtil.isEmpty(termId))) {
            ErrorBack("-8");
        } else {
            // A failed b() check is only logged with the text that d() gives for f().
            if (!deviceHandle.b()) {
                Log.e("", com.landicorp.android.eptapi.f.a_2.d(deviceHandle.f()));
            }

            // If the status query fails, e() is tried once and its result is logged. The trade
            // starts whatever either call returns.
            IntWraper deviceStatus = new IntWraper();
            boolean ok = deviceHandle.a(deviceStatus);
            if (ok == false) {
                ok = deviceHandle.e();
                Log.e("test-\u5207\u6362\u5de5\u4f5c\u6a21\u5f0f", ok + "");
                if (ok == false) {
                    Log.e("test-\u5207\u6362\u5de5\u4f5c\u6a21\u5f0f\u5931\u8d25", "---");
                }

            }

            commander.startTrade(amountCents);
        }
    }

    /**
     * Looks up only the back button and the display views that onCreate fills.
     */
    public void initView() {
        backButton = (ImageView) findViewById(R.id.goback);

        amountText = (TextView) findViewById(R.id.trade_amount);
        orderNumberView = (TextView) findViewById(R.id.orderNumText);
        amountView = (TextView) findViewById(R.id.mount);
        moneyView = (TextView) findViewById(R.id.showMoney);
        discountStyleView = (TextView) findViewById(R.id.discountStyle);
        discountMoneyView = (TextView) findViewById(R.id.discountMoney);

    }

    /**
     * The hardware back key is swallowed, so the on-screen back button is the only way to cancel
     * from this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Stops the reader if it was created, drops the EventBus registration and calls the
     * no-argument a() of the class set up in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commander != null) {
            commander.stop();
        }
        EventBus.getDefault().unregister(this);
        com.landicorp.android.eptapi.a_2.a();

    }

    /**
     * Posts message 0 with arg1 set to 1, which shows msg as a tip dialog that closes after two
     * seconds.
     */
    @Override
    public void onPosCommToastData(String msg) {
        Message message = new Message();
        message.what = 0;
        message.arg1 = 1;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Shows the reader's message in the progress dialog and reports its code to the notify URL.
     * Nothing else is done with ret here.
     */
    @Override
    public void onPosCommResponse(OnecommPayRet ret) {
        handler.sendMessage(handler.obtainMessage(2, ret.getRetMsg()));
        ErrorBack(ret.getRetCode());

    }

    public void onEmvPinInput() {

    }

    /**
     * Both progress callbacks go through handler so that the dialog is touched on the main thread.
     */
    @Override
    public void onProgressDialog(String msg) {
        handler.sendMessage(handler.obtainMessage(2, msg));
    }

    @Override
    public void onProgressDialogClosed() {
        handler.sendEmptyMessage(-1);
    }

    /**
     * Keeps cardData for the receipt, builds the card fields for either card type and starts one
     * PayThread per card read.
     */
    @Override
    public void onPosCommGetData(CardReadType type, Bundle bundle, CardData cardData) {
        this.cardData = cardData;
        switch (type) {
            case SwipeCard:
                isSwipeCard = true;
                cardNumber = bundle.getString("");
                String track3Part = null;
                String track2Part = null;
                String track3OriginEnc = null;
                int length = 0;
                int tail = 0;

                // the 16 characters before the track's tail are encrypted by the pin pad
                String track3 = bundle.getString("TRACK3");
                String track2 = bundle.getString("TRACK2");
                // Track 3 is processed only when present. Track 2 below is processed with no
                // check, so this path needs a TRACK2 of at least 18 characters when its length is
                // even and 17 when it is odd.
                if (track3.length() != 0) {
                    // For example, an odd length of 37 gives length 17 and tail 1, so the part is
                    // characters 20 to 35 and the last character stays clear. An even length of 38
                    // gives length 18 and tail 2, which keeps the last two characters.
                    int residue = track3.length() % 2;
                    if (residue == 0) {
                        length = 18;
                        tail = 2;
                    } else {
                        length = 17;
                        tail = 1;
                    }

                    track3Part = track3.substring(track3.length() - length, track3.length() - tail);
                    // The separator is removed before encryption, so the part can be shorter than
                    // 16 characters.
                    track3Part = track3Part.replace("=", "");
                    track3OriginEnc = StringUtil.bytesToHex(deviceHandle.b(256, 3,
                            com.landicorp.android.eptapi.utils.c_2.a(track3Part)));

                    // The track is rebuilt as its clear prefix, then the encrypted hex, then the
                    // untouched tail.
                    track3Data = track3.substring(0, track3.length() - length) + track3OriginEnc
                            + track3.substring(track3.length() - tail, track3.length());
                }

                int s = track2.length() % 2;
                if (s == 0) {
                    length = 18;
                    tail = 2;
                } else {
                    length = 17;
                    tail = 1;
                }

                track2Part = track2.substring(track2.length() - length, track2.length() - tail);
                track2Part = track2Part.replace("=", "");

                // Track 2 uses the same split as track 3, but the encrypted bytes are turned into
                // text by c_2.a instead of StringUtil.bytesToHex.
                track2Part = com.landicorp.android.eptapi.utils.c_2.a(deviceHandle.b(256, 3,
                        com.landicorp.android.eptapi.utils.c_2.a(track2Part)));
                track2Data = track2.substring(0, track2.length() - length) + track2Part
                        + track2.substring(track2.length() - tail, track2.length());
                (new PayThread()).start();
                break;

            case ICCard:
                cardNumber = bundle.getString("");
                expiredDate = bundle.getString("EXPIRED_DATE");
                cardSerialNumber = bundle.getString("CARD_SN");
                // The TLV text from the bundle is parsed once, and each EMV value below is read
                // from it by tag.
                com.landicorp.a.e.g tlv = com.landicorp.a.e.g.a(bundle.getString(""));

                emvAid = tlv.c("").toString();
                emvAppLabel = "";
                emvIssuerData = bundle.getString("");
                emvTvr = tlv.c("").toString();
                // The card sequence value is cut after its first four characters.
                emvCardSeq = tlv.c("").toString().substring(4);
                emvCryptogram = tlv.c("").toString();
                emvTermCapability = tlv.c("").toString();
                emvUnpredictable = tlv.c("").toString();
                emvAppVersion = tlv.c("").toString();
                // The whole parsed TLV becomes the IC field of the request.
                icData = CardDataUtil.buildIcData(tlv);
                // False tells MessageBuilder to use the IC fields instead of the tracks.
                isSwipeCard = false;
                (new PayThread()).start();

                break;
        }
    }

    @Override
    public void onGetPin(String pinBlock, String errorMessage) {

        // A null PIN block means no PIN was entered, so the request is built without PIN data.
        if (pinBlock != null) {
            pinData = pinBlock;
        } else {
            isPinRequired = false;
        }
        track2Data = errorMessage;

    }

    @Override
    public void onInputPasswordCancel(PasswordInput callback) {
        // Kept so the confirm dialog posted by message 5 can cancel or resume this same PIN entry.
        pinCallback = callback;
        handler.sendMessage(handler.obtainMessage(5));

    }

    /**
     * Treats an offline approval as success: it sets "00", opens TradeResult with the card, money,
     * trace and ids, and then finishes this activity.
     */
    public void onOfflineUpdate(String respCode, String cardNumber, byte[] emvData) {
        Log.e("offlinedate", cardNumber + "&&&" + StringUtil.bytesToHex(emvData));
        handler.sendEmptyMessage(-1);
        payResult.setRetCode("00");
        payResult.setRetMsg(CodeUtils.getMessage(""));
        Intent intent2 = new Intent();
        intent2.setClass(this, TradeResult.class);
        intent2.putExtra("isSigned", false);
        intent2.setAction(Intent.ACTION_VIEW);
        intent2.putExtra("cardNum", cardNumber);
        intent2.putExtra("money", payResult.getMoney());
        intent2.putExtra("", payResult);
        intent2.putExtra("tradeType", "");

        // The trace number here is derived from the creation time, because no host response exists
        // on this path.
        traceNumber = dateFormat.format(tradeDate);
        intent2.putExtra("sysTrack", traceNumber);
        intent2.putExtra("termId", termId);
        intent2.putExtra("", merchantId);

        context.startActivity(intent2);
        finish();
    }

    /**
     * Turns the final EMV event into a result code. The returns inside try still run finally, so
     * every path ends by closing progress and reporting through payResult.
     */
    public void onIccComplete(IccEvent result, int errorCode, byte[] tc, byte[] script, byte[] rejTlv) {
        String retCode = "";
        // code whose message is shown; the local result codes show the empty code's message
        String messageCode = "";
        try {

            String strTC = "", strScript = "";
            Log.e("result", result.toString());
            if (tc != null) {
                strTC = StringUtil.bytesToHex(tc);
                Log.e("", strTC);
            }
            if (script != null) {
                strScript = StringUtil.bytesToHex(script);

                Log.e("", strScript);
            }
            if (rejTlv != null) {
                emvData = StringUtil.bytesToHex(rejTlv);
                Log.e("", emvData);
            }
            // A contactless denial is reported as "-18" and keeps the initial message code.
            if (result == IccEvent.EMV_TRANS_RF_DENIAL) {
                retCode = "-18";
                return;
            }
            if (result == IccEvent.EMV_TRANS_TERMINATE) {
                // For a terminated flow, a user cancel turns the code into "-2" and the isRfDenied
                // flag into "-3". Only the raw error code also becomes the message code.
                retCode = "" + errorCode;
                if (isCancelled) {
                    retCode = "-2";
                    return;
                }
                if (isRfDenied) {
                    retCode = "-3";
                    return;
                }
                messageCode = retCode;
                return;
            } else if (result == IccEvent.EMV_TRANS_DENIAL || result == IccEvent.EMV_TRANS_QPBOC_DENIAL) {
                // For example, a denial with errorCode 5 sets retCode and messageCode to "5".
                // finally then shows CodeUtils' message for "5" and returns the result.
                retCode = "" + errorCode;
                messageCode = retCode;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", e.getMessage());
            // Any exception while reading the event is reported as "-12".
            retCode = "-12";
        } finally {
            handler.sendEmptyMessage(-1);
            payResult.setRetCode(retCode);
            payResult.setRetMsg(CodeUtils.getMessage(messageCode));

            // Only "00" saves the trade and the last response. Every other code shows a tip and
            // returns the result to the caller.
            if ("00".equals(retCode))
                TradeSaver.save(context, payResult, cardNumber, "", traceNumber, termId, merchantId);
            else {
                handler.sendMessage(handler.obtainMessage(3, payResult.getRetMsg()));
                PayUiHelper.returnResult(TradeActivity.this, payResult);
            }
            if ("00".equals(retCode)) {
                StringUtil.saveResponse(payResponse, getApplicationContext());
            }
        }
    }

    /**
     * Runs the network part of the payment off the main thread. On "00" it stores the response
     * details and posts a success map to notifyUrl, and it maps each failure to a code for
     * ErrorBack.
     */
    class PayThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                handler.sendMessage(handler.obtainMessage(2, "\u4ea4\u6613\u8fdb\u884c\u4e2d\uff0c\u8bf7\u7a0d\u5019..."));
                // For example, 1234 cents becomes "000000001234".
                String amountFieldVaule = cardAmountFormat.format(amountCents);
                byte[] request = MessageBuilder.buildPayRequest(deviceHandle, cardNumber, amountFieldVaule, messageCode,
                        fieldCode, merchantId, termId, transTime, track2Data, track3Data, pinData, expiredDate,
                        cardSerialNumber, icData, isSwipeCard, isPinRequired, tradeDate, orderNumber);
                // Blocks until the host answers or fails. Connection, timeout and pay errors are
                // mapped in the catch blocks below.
                payResponse = PayClient.getInstance(context).send(request);
                retCode = payResponse.getRetCode();
                Log.e("pay_retCode", retCode);
                Log.i("hashmap", payResponse.getFields().toString());
                if ("00".equals(retCode)) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    StringUtil.saveResponse(payResponse, getApplicationContext());
                    referenceNumber = (String) payResponse.getFields().get(37);
                    traceNumber = (String) payResponse.getFields().get(11);
                    acquirerId = (String) payResponse.getFields().get(32);
                    String pcm = (String) payResponse.getFields().get(60);
                    // The batch number is the six characters after the first two of field 60; for
                    // example, "22000123" gives "000123".
                    batchNumber = pcm.substring(2, 8);
                    String f26 = (String) payResponse.getFields().get(63);
                    if (!StringUtil.isEmpty(f26)) {
                        // the first four hex digits give the length of the rest
                        int len = Integer.parseInt(f26.substring(0, 4), 16);
                        // For example, "000C" gives 12, so the next 24 hex characters are decoded
                        // and parsed as a fee with two decimals. "000D" gives 13 and also decodes
                        // a bank type from characters 28 and 29. Below 12, only the character at
                        // index 4 is decoded as the bank type.
                        if (len < 12) {
                            bankType = new String(StringUtil.decodeHex(f26.substring(4, 5).getBytes()));
                            map.put("bankType", bankType);
                        } else {
                            String bankInfo = f26.substring(4, 28);
                            poundage = amountFormat
                                    .format(Double.parseDouble(new String(StringUtil.decodeHex((bankInfo.getBytes())))));
                            // The map gets the raw hex text, while the formatted fee stays in
                            // poundage for payResult.
                            map.put("platfromPoundage", bankInfo);
                            if (len > 12) {
                                bankType = new String(StringUtil.decodeHex((f26.substring(28, 30)).getBytes()));
                                map.put("bankType", bankType);
                            }

                        }
                    }
                    if (!StringUtil.isEmpty((String) payResponse.getFields().get(44))) {
                        cardIssuer = (String) payResponse.getFields().get(44);
                        map.put("cardIssuer", (String) payResponse.getFields().get(44));
                    }

                    // The response date carries only month and day, so the device's current year
                    // is put in front of them.
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    String time = (String) payResponse.getFields().get(12);
                    String date = (String) payResponse.getFields().get(13);
                    // The date field's first two characters are taken as the month and the next
                    // two as the day. The time field is split into three two-character parts.
                    String bankDateTime = year + "-" + date.substring(0, 2) + "-" + date.substring(2, 4) + " "
                            + String.format("", time.substring(0, 2), time.substring(2, 4), time.substring(4, 6));
                    map.put("payTime", bankDateTime);
                    map.put("", retCode);
                    map.put("", CodeUtils.getMessage(retCode));
                    map.put("transactionId", orderNumber);
                    map.put("", traceNumber);
                    map.put("tradeMoney",  payResponse.getFields().get(4));
                    map.put("bankNo", cardNumber);
                    map.put("termNo", termId);
                    map.put("merchantId", merchantId);
                    // The PayResultEvent handler later reads payResponse and the fields set above,
                    // so they are set before this post.
                    HttpSender.getInstance(context).post(notifyUrl, map);
                } else if ("".equals(retCode) || "".equals(retCode)) {
                    // Codes in this branch also start a PinPadReset on the device before the
                    // failure is reported.
                    new PinPadReset(deviceHandle, context).start();
                    ErrorBack(retCode);
                } else {
                    ErrorBack(retCode);
                }

            } catch (ConnectException e) {
                e.printStackTrace();
                ErrorBack("-11");
            } catch (PayException e) {
                e.printStackTrace();
                Log.e("", "22");
                ErrorBack("-17");
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                Log.e("", "22");
                ErrorBack("-15");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("", "22" + e.getMessage());
                ErrorBack("-12");
            }
        }
    }

    /**
     * Type 1 asks whether to print another copy, and the only button prints it with 2. Any other
     * type returns payResult to the caller.
     */
    @Subscribe
    public void onEventMainThread(PrintEvent event) {
        if (event.getType() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("\u662f\u5426\u6253\u5370\u4e0b\u4e00\u5f20");
            builder.setTitle("");
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    new ReceiptPrinter().print(tradeRecord, TradeActivity.this, 2);
                }
            });
            // Not cancelable, so the dialog stays until its button is pressed.
            builder.setCancelable(false);
            AlertDialog printDialog = builder.create();
            VdsAgent.showDialog(printDialog);
        } else {
            PayUiHelper.returnResult(TradeActivity.this, payResult);
        }
    }

    /**
     * Only a successful event with code "00" fills payResult and tradeRecord from payResponse and
     * then prints through message 4. Any other event sets the event's code and message and returns
     * the result.
     */
    @Subscribe
    public void onEventMainThread(PayResultEvent event) {
        if (event.isSuccess()) {
            payResult.setSuccess(true);
            if ("00".equals(event.getCode())) {
                Log.e("test-\u6536\u5230\u652f\u4ed8\u540e\u53f0\u8fd4\u56de", event.getMessage());
                payResult.setOrderNum(orderNumber);
                // Needs payResponse and referenceNumber from a successful PayThread run; the code
                // reads them without null checks.
                payResult.setTraceNo((String) payResponse.getFields().get(11));
                // Field 4 holds cents as digits, so "000000001234" gives 12.34.
                double amount = Double.parseDouble(((String) payResponse.getFields().get(4))) / 100d;
                payResult.setMoney(amount);
                payResult.setCardNum(cardNumber);
                if (!StringUtil.isEmpty(cardIssuer)) {
                    payResult.setCardIssuer(cardIssuer);
                }
                if (!StringUtil.isEmpty(bankType)) {
                    payResult.setBankType(bankType);
                }
                // Trade time is the raw date field, a space, then the raw time field.
                payResult.setTradeTime((String) payResponse.getFields().get(13) + " "
                        + (String) payResponse.getFields().get(12));
                payResult.setRetCode(retCode);
                if (!StringUtil.isEmpty(poundage)) {
                    payResult.setPoundage(poundage);
                }
                payResult.setRetMsg(CodeUtils.getMessage(retCode));
                payResult.setTerminalId((String) payResponse.getFields().get(41));
                payResult.setAdditionalResponse((String) payResponse.getFields().get(44));

                tradeRecord.setBatchNo(batchNumber);
                tradeRecord.setCardNo(StringUtil.maskCardNumber(cardNumber));
                tradeRecord.setExpiredDate(expiredDate);
                tradeRecord.setMerchantId(merchantId);
                tradeRecord.setMerchantName("");
                tradeRecord.setAmount(amount + "");
                // Field 37 is stored as hex text and decoded to characters for the receipt.
                tradeRecord.setReferenceNo(new String(StringUtil.decodeHex(referenceNumber.getBytes())));
                tradeRecord.setMerchantNumber(merchantNumber);
                tradeRecord.setTermId(termId);
                tradeRecord.setTransType("");
                tradeRecord.setTraceNo(traceNumber);
                int year = Calendar.getInstance().get(Calendar.YEAR);
                String time = (String) payResponse.getFields().get(12);
                String date = (String) payResponse.getFields().get(13);
                String bankDate = year + "/" + date.substring(0, 2) + "/" + date.substring(2, 4) + " "
                        + String.format("", time.substring(0, 2), time.substring(2, 4), time.substring(4, 6));
                tradeRecord.setTradeTime(bankDate);
                // The authorization code is decoded from field 38 only when the response has it;
                // otherwise the receipt gets null.
                if (payResponse.getFields().containsKey(38)) {
                    authCode = new String(StringUtil.decodeHex(((String) payResponse.getFields().get(38)).getBytes()));
                    tradeRecord.setAuthCode(authCode);
                } else {
                    tradeRecord.setAuthCode(null);
                }
                tradeRecord.setRemark("");
                tradeRecord.setReserved("");
                tradeRecord.setCardData(cardData);
                // For a swipe these EMV values stay as they were, which is null unless an IC read
                // came earlier.
                tradeRecord.setEmvCardSeq(emvCardSeq);
                tradeRecord.setEmvIssuerData(emvIssuerData);
                tradeRecord.setEmvAid(emvAid);
                tradeRecord.setEmvAppLabel(emvAppLabel);
                tradeRecord.setEmvTvr(emvTvr);
                tradeRecord.setCardSerialNumber(cardSerialNumber);

                handler.sendEmptyMessage(4);
            } else {
                Log.e("test-\u6536\u5230\u652f\u4ed8\u540e\u53f0\u8fd4\u56de", event.getMessage());
                payResult.setRetCode(event.getCode());
                payResult.setRetMsg(CodeUtils.getMessage(event.getCode()));
                handler.sendEmptyMessage(-1);
                PayUiHelper.returnResult(TradeActivity.this, payResult);
            }
        } else {
            // An unsuccessful event marks payResult as failed before returning it.
            payResult.setSuccess(false);
            payResult.setRetCode(event.getCode());
            payResult.setRetMsg(CodeUtils.getMessage(event.getCode()));
            handler.sendEmptyMessage(-1);
            PayUiHelper.returnResult(TradeActivity.this, payResult);
        }
    }

    /**
     * Posts a failure notification with the code, its message, the order, terminal, merchant and
     * the twelve-digit amount. It does not change the UI or finish the activity, and both
     * PayThread and UI callbacks call it.
     */
    public void ErrorBack(String ret) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("", ret);
        map.put("", CodeUtils.getMessage(ret));
        map.put("transactionId", orderNumber);
        map.put("termNo", termId);
        map.put("merchantId", merchantId);
        map.put("tradeMoney", cardAmountFormat.format(amountCents));
        HttpSender.getInstance(context).post(notifyUrl, map);

    }

}
