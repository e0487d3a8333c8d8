/*
 * Looks up one past transaction by the serial number from the starting intent and offers to
 * reprint its receipt. onCreate reads the merchant and terminal ids from SessionStore and calls
 * query(). query() builds and sends the request on a worker thread, parses the reply fields into
 * the shared tradeRecord and a PrintData, and reports back only through handler messages. On the
 * main thread the handler shows progress (0), the print prompt (2) or an error (3), and dismisses
 * progress (-1). A PrintEvent with status 1 offers another copy; any other status closes the
 * screen.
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.Bean.PrintData;
import com.britetra.huiyuanbao.pay.Bean.PrintEvent;
import com.britetra.huiyuanbao.pay.Bean.TradeRecord;
import com.britetra.huiyuanbao.pay.R;
import com.britetra.huiyuanbao.pay.device.ReaderHelper;
import com.britetra.huiyuanbao.pay.bao5.CodeUtils;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.net.MessageBuilder;
import com.britetra.huiyuanbao.pay.net.PayClient;
import com.britetra.huiyuanbao.pay.net.PayResponse;
import com.britetra.huiyuanbao.pay.util.PayUiHelper;
import com.britetra.huiyuanbao.pay.util.ReceiptPrinter;
import com.britetra.huiyuanbao.pay.util.SessionStore;
import com.britetra.huiyuanbao.pay.util.StringUtil;
import com.britetra.huiyuanbao.pay.view.ProgressDialog;
import com.britetra.huiyuanbao.pay.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.landicorp.android.eptapi.f.a_2;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SerialQueryActivity extends BaseActivity {
    private String serialNumber,extraData;
    private String merchantId,terminalId,resultMessage,traceNumber,cardNumber;
    private a_2 reader;
    private TextView voucherView,typeView,resultView,timeView;
    private ProgressDialog progressDialog;
    /**
     * Created while the activity is built on the main thread, so it is bound to the main looper,
     * and the worker in query() posts here instead of touching views. The message codes are 0 with
     * progress text, 2 with a PrintData, 3 with an error text or code, and -1 with nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressDialog.setMessageText((String) msg.obj);
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    break;
                case 2:
                    // Built by query() from the reply, and shown in the views only if the user
                    // declines printing.
                    final PrintData printData = (PrintData) msg.obj;
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("是否打印凭条");
                    builder.setTitle("");
                    builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            ReceiptPrinter printer = new ReceiptPrinter();
                            // Prints from tradeRecord, not from printData; 1 marks the first copy,
                            // and onEventMainThread passes 2 for the next one.
                            printer.print(tradeRecord, SerialQueryActivity.this,1);
                        }
                    });
                    builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // Declining puts the queried details on screen; typeView receives the
                            // trace number.
                            voucherView.setText(printData.getVoucher());
                            typeView.setText(printData.getTraceNo());
                            timeView.setText(printData.getTime());
                            resultView.setText(printData.getResult());
                        }
                    });
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    if (!(dialog instanceof AlertDialog)) {
                        dialog.show();
                    } else {
                        VdsAgent.showDialog((AlertDialog) dialog);
                    }
                    break;
                case 3:
                    PayUiHelper.showError(SerialQueryActivity.this, (String) msg.obj);
                    break;
                // Sent from the finally block in query() after every request, success or not, and
                // queued behind any 2 or 3 message.
                case -1:
                    if (progressDialog != null){
                        progressDialog.dismiss();
                    }
            }
        }
    };
    /**
     * The handler and the worker read this only after construction, so it does not matter that it
     * is declared after the handler.
     */
    private final Context context = this;
    /**
     * Filled by the worker thread in query() and read later by both print dialogs; it is the only
     * data the printing path receives.
     */
    final TradeRecord tradeRecord = new TradeRecord();
    /**
     * Used only on a socket timeout, to carry the -15 code into PayUiHelper.showResult.
     */
    private OnecommPayRet payRet = new OnecommPayRet();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_query);
        Intent intent = getIntent();
        serialNumber = intent.getStringExtra("serialNum");
        extraData = intent.getStringExtra("");
        // Registered before query() starts so that a PrintEvent raised while printing reaches this
        // screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Must exist before query() runs, because the first handler message shows it.
        progressDialog = new ProgressDialog(this);
        initViews();
        // title 自定义
        TitleBar mtitle = new TitleBar(this);
        mtitle.setTitleText(getString(R.string.serialQuery), true)
                .setLeftIcon(R.drawable.left, true)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
                    }
                });
        // Without terminal info the ids stay null and only a toast appears; query() still runs
        // with those null ids.
        if (SessionStore.getTerminalInfo() != null) {
            HashMap map = SessionStore.getTerminalInfo();
            merchantId = (String) map.get("");
            terminalId = (String) map.get("termId");
            Log.e("", terminalId);
        } else {
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast((Toast) toast);
            }
        }
        // Handed to ReaderHelper.initReader and MessageBuilder.buildSerialQuery inside query().
        reader = new a_2(1, "");
        cardNumber = (String) SessionStore.getUserInfo().get("number");
        // Starts the lookup at once; onResume runs after this and reassigns the same ids, which
        // the worker thread may already be reading.
        query();
    }

    private void initViews() {
        voucherView = (TextView) findViewById(R.id.serial_query_voucher);
        typeView = (TextView) findViewById(R.id.serial_type_result);
        resultView = (TextView) findViewById(R.id.serial_query_result);
        timeView = (TextView) findViewById(R.id.serial_query_time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate lookup so the ids follow any change to the session each time the
        // screen comes back to the front.
        if (SessionStore.getTerminalInfo() != null) {
            HashMap map = SessionStore.getTerminalInfo();
            merchantId = (String) map.get("");
            terminalId = (String) map.get("termId");
            Log.e("", terminalId);
        } else {
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast((Toast) toast);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so that EventBus stops calling a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        com.landicorp.android.eptapi.a_2.a();
    }

    public void query() {
        // Runs on its own thread because the send blocks on the network; all UI work is passed
        // through handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String traceNum = null;
                // Shows the progress dialog, with an empty message, before the reader is set up.
                handler.sendMessage(handler.obtainMessage(0,""));
                ReaderHelper.initReader(reader, context);
                byte[] message = MessageBuilder.buildSerialQuery(reader, terminalId,
                        merchantId, serialNumber, extraData);
                Log.e("pay_request", StringUtil.bytesToHex(message));
                try {
                    PayResponse payResponse = PayClient.getInstance(context).send(message);
                    final String responseCode = payResponse.getResponseCode();
                    // Only response code "00" is parsed; any other code goes as text to handler
                    // case 3.
                    if ("00".equals(responseCode)) {
                        Log.e("Test,61域",new String(StringUtil.hexToBytes(((String) payResponse.getFields().get(61)).substring(4).getBytes()), ""));
                        Log.e("Test,44域",   new String(StringUtil.hexToBytes(((String) payResponse.getFields().get(44)).substring(2).getBytes()), ""));
                        // Field 61 is a hex string: its first four characters are dropped and the
                        // rest is decoded to bytes and then text. The text holds a four-character
                        // trade code at 0–3 and a six-character trace number at 4–9, so
                        // "XXXX123456..." gives the trace "123456".
                        String detail = new String(StringUtil.hexToBytes(((String) payResponse.getFields()
                            .get(61)).substring(4).getBytes()), "");
                        if (!StringUtil.isEmpty(detail)) {
                            resultMessage = detail.substring(0, 4);
                            // position of the trade code in the table, -6 when it is not listed
                            String[] tradeCodes = {"", "", "", "", "", "", "", "", ""};
                            int codeIndex = -6;
                            // The loop has no break, so if entries repeat the last match wins;
                            // with no match the index stays -6 and falls to default.
                            for (int n = 0; n < tradeCodes.length; n++) {
                                if (resultMessage.equals(tradeCodes[n])) {
                                    codeIndex = n;
                                }
                            }
                            switch (codeIndex){
                                case 0:
                                    resultMessage = "";
                                    String cardNo = (String) payResponse.getFields().get(2);
                                    tradeRecord.setCardNo(StringUtil.maskCardNo(cardNo));
                                    tradeRecord.setCardType("");
                                    // Field 4 is the amount in hundredths: "000000012345" parses
                                    // to 12345.0 and becomes "123.45", while "000000010000"
                                    // becomes "100.0".
                                    double amount = Double.parseDouble((String) payResponse.getFields().get(4))/100;
                                    tradeRecord.setAmount(""+amount);
                                    break;
                                case 1:
                                    resultMessage = "";
                                    String cardNo1 = (String) payResponse.getFields().get(2);
                                    // Also stores the six characters at 4–9 as the original trace
                                    // number.
                                    traceNumber = detail.substring(4, 10);
                                    tradeRecord.setCardNo(StringUtil.maskCardNo(cardNo1));
                                    tradeRecord.setCardType("");
                                    tradeRecord.setOriginalTraceNo(traceNumber);
                                    double amount1 = Double.parseDouble((String) payResponse.getFields().get(4))/100;
                                    // Follows the same amount rule as case 0 with a leading minus,
                                    // e.g. "-123.45".
                                    tradeRecord.setAmount("-"+amount1);
                                    break;
                                case 2:
                                    resultMessage = "";
                                    // Reads two 32-character blocks, at 28–59 and 60–91, so detail
                                    // must be at least 92 characters long; a shorter one throws
                                    // and ends in the generic catch.
                                    tradeRecord.setPrimaryInfo(detail.substring(28, 60));
                                    tradeRecord.setSecondaryInfo(detail.substring(60, 92));
                                    double amount2 = Double.parseDouble((String) payResponse.getFields().get(4))/100;
                                    tradeRecord.setAmount(""+amount2);
                                    break;
                                case 3:
                                    resultMessage = "";
                                    traceNumber = detail.substring(4, 10);
                                    tradeRecord.setOriginalTraceNo(traceNumber);
                                    double amount3 = Double.parseDouble((String) payResponse.getFields().get(4))/100;
                                    // The paid and total amounts get the same value; the two codes
                                    // are 32-character blocks at 10–41 and 42–73, so detail needs
                                    // at least 74 characters.
                                    tradeRecord.setPaidAmount(""+amount3);
                                    tradeRecord.setTotalAmount(""+amount3);
                                    tradeRecord.setPrimaryCode(detail.substring(10, 42));
                                    tradeRecord.setSecondaryCode(detail.substring(42, 74));
                                    break;
                                case 4:
                                    resultMessage = "";
                                    tradeRecord.setPrimaryInfo(detail.substring(28, 60));
                                    tradeRecord.setSecondaryInfo(detail.substring(60, 92));
                                    double amount4 =  Double.parseDouble((String) payResponse.getFields().get(4)) /100;
                                    tradeRecord.setAmount(""+amount4);
                                    break;
                                case 5:
                                    resultMessage = "";
                                    traceNumber = detail.substring(4, 10);
                                    tradeRecord.setOriginalTraceNo(traceNumber);
                                    double amount5 =  Double.parseDouble((String) payResponse.getFields().get(4)) /100;
                                    tradeRecord.setPaidAmount(""+amount5);
                                    tradeRecord.setTotalAmount(""+amount5);
                                    // Reads a single 32-character block at 10–41.
                                    tradeRecord.setReferenceCode(detail.substring(10,42));
                                    break;
                                case 6:
                                    resultMessage = "";
                                    break;
                                case 7:
                                    resultMessage = "新会员卡消费";
                                    break;
                                case 8:
                                    resultMessage = "新会员卡消费撤销";
                                    break;
                                default:
                                    resultMessage = "获得结果出错";
                            }
                            // Set only when detail is non-empty; otherwise PrintData carries a
                            // null trace number.
                            traceNum = detail.substring(4, 10);
                        }
                        PrintData data = new PrintData();
                        // Field 44 drops its first two characters before hex decoding, like field
                        // 61 but with a shorter prefix.
                        data.setVoucher(new String(StringUtil.hexToBytes(((String) payResponse.getFields()
                                .get(44)).substring(2).getBytes()), ""));
                        SimpleDateFormat format = new SimpleDateFormat("");
                        String time = (String) payResponse.getFields().get(12);
                        // Field 12 is read as hhmmss, so "143005" becomes "14:30:05".
                        data.setTime(time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6));
                        data.setTraceNo(traceNum);
                        data.setResult(resultMessage);
                        tradeRecord.setMerchantId(merchantId); //商户号
                        tradeRecord.setCardSequenceNo("");;
                        tradeRecord.setTerminalId(terminalId); //POS号
                        tradeRecord.setTradeType(resultMessage);//交易类型
                        // Read from detail again even when detail is empty; a detail shorter than
                        // ten characters throws here and reaches the generic catch.
                        tradeRecord.setTerminalTraceNo(detail.substring(4, 10)); //终端流水号(6位)
                        tradeRecord.setSystemTraceNo("");
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        String time2 = (String) payResponse.getFields().get(12);
                        String D4 = (String) payResponse.getFields().get(13);
                        // Field 13 gives the month and day as MMdd, and the year comes from the
                        // device clock at query time, so "0315" becomes year/03/15. The three
                        // two-character parts of field 12 are passed through String.format.
                        tradeRecord.setTradeTime(year + "/" + D4.substring(0,2)+ "/" + D4.substring(2,4) +" " +
                                String.format("", time2.substring(0, 2), time2.substring(2, 4), time2.substring(4, 6))); //交易时间
                        tradeRecord.setNumber(cardNumber);
                        tradeRecord.setReprint(true);
                        // Sent last, once tradeRecord is complete, because the print button reads
                        // tradeRecord directly.
                        handler.sendMessage(handler.obtainMessage(2, data));
                    } else {
                        String returnCode = responseCode;
                        handler.sendMessage(handler.obtainMessage(3,  returnCode));
                    }
                } catch (SocketTimeoutException ee) {
                    ee.printStackTrace();
                    Log.e("","22");
                    payRet.setResultCode("-15");
                    payRet.setResultMessage(CodeUtils.getMessage(""));
                    PayUiHelper.showResult(SerialQueryActivity.this, payRet);
                    handler.sendMessage(handler.obtainMessage(3, payRet.getResultCode()));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("", e.getMessage());
                } finally {
                    // Runs after every outcome so that the progress dialog does not stay on
                    // screen.
                    handler.sendMessage(handler.obtainMessage(-1));
                }
            }
        }.start();

    }
    /**
     * No threadMode is given, so EventBus calls this on the thread that posts the event, whatever
     * the method name suggests.
     */
    @Subscribe
    public void onEventMainThread(PrintEvent event){
        // Status 1 offers another copy, printed with 2; declining it, or any other status, closes
        // the screen.
        if (event.getStatus() == 1){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否打印下一张");
            builder.setTitle("");
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    ReceiptPrinter printer = new ReceiptPrinter();
                    printer.print(tradeRecord, SerialQueryActivity.this,2);
                }
            });
            builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    finish();
                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            if (!(dialog instanceof AlertDialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog((AlertDialog) dialog);
            }
        }else {
            finish();
        }
    }
}
