/*
 * Queries the terminal's last transaction and shows the result. onCreate reads the session key and
 * terminal id from SessionStore and then starts query(). The worker thread in query() builds and
 * sends the request, then parses the reply into voucherData and a PrintData. It reports to the
 * main thread through Handler messages: 0 shows the progress dialog, 2 carries the parsed result,
 * 3 carries an error text or code, and -1 closes the dialog. Printing is driven from the main
 * thread: the result dialog prints with argument 1, and a PrintEvent of type 1 from the event bus
 * offers a second print with argument 2.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.britetra.huiyuanbao.pay.a.ReaderHelper;
import com.britetra.huiyuanbao.pay.bao5.CodeUtils;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.d.MessageBuilder;
import com.britetra.huiyuanbao.pay.d.PayClient;
import com.britetra.huiyuanbao.pay.d.PayResponse;
import com.britetra.huiyuanbao.pay.e.PayUiHelper;
import com.britetra.huiyuanbao.pay.e.ReceiptPrinter;
import com.britetra.huiyuanbao.pay.e.SessionStore;
import com.britetra.huiyuanbao.pay.e.StringUtil;
import com.britetra.huiyuanbao.pay.view.ProgressDialog;
import com.britetra.huiyuanbao.pay.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LastQueryActivity extends Activity {

    /**
     * Filled from SessionStore in onCreate and again in onResume. The worker thread in query reads
     * this and sessionKey to build the request, so onCreate must set both before it calls query.
     */
    private String termId;
    private String sessionKey;
    private Context context = this;
    private TextView timeText, resultText, typeText, voucherText;
    /**
     * Request object handed to ReaderHelper.initReader and MessageBuilder.build. Inside query's
     * worker thread a local byte array also named request hides it, which is why
     * LastQueryActivity.this.request is used there.
     */
    private com.landicorp.android.eptapi.f.a_2 request;
    private ProgressDialog progressDialog;
    /**
     * Text chosen by the result switch in query; it is copied into both the PrintData and
     * voucherData.
     */
    private String resultMessage;
    private String traceNo;
    private String merchantNumber;
    /**
     * Filled in place by the worker thread and read later by the print buttons on the main thread.
     * The print dialog only appears after message 2, which is posted once the record is complete.
     */
    final TradeRecord voucherData = new TradeRecord();
    /**
     * Result object sent back through PayUiHelper.returnResult when the request times out.
     */
    private OnecommPayRet payRet = new OnecommPayRet();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_query);
        /** 打开事件总线 */
        EventBus.getDefault().register(this);
        // Each of the four caught exceptions is only printed, so setup goes on even if this call
        // fails.
        try {
            com.landicorp.android.eptapi.a_2.a(this.context);
        } catch (com.landicorp.android.eptapi.d.e_2 e) {
            e.printStackTrace();
        } catch (com.landicorp.android.eptapi.d.a_2 e) {
            e.printStackTrace();
        } catch (com.landicorp.android.eptapi.d.f e) {
            e.printStackTrace();
        } catch (com.landicorp.android.eptapi.d.c_2 e) {
            e.printStackTrace();
        }
        progressDialog = new ProgressDialog(this);
        initViews();
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(getString(R.string.title_activity_last_query), true)
                .setLeftIcon(R.drawable.left, true).setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // With no session only a toast is shown, and sessionKey and termId keep their earlier
        // values (null on first creation); the query below still runs.
        if (SessionStore.getSession() != null) {
            HashMap<String, String> sessionMap = SessionStore.getSession();
            sessionKey = sessionMap.get("");
            termId =  sessionMap.get("termId");
            Log.e("", termId);
        } else {
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        }
        // Created before query() because the worker thread passes it to ReaderHelper and
        // MessageBuilder.
        request = new com.landicorp.android.eptapi.f.a_2(1, "");
        // Read once here and copied into voucherData when a result is parsed.
        merchantNumber = (String) SessionStore.getInfo().get("number");

        // Called last, so the session values, the request, the views and the progress dialog
        // already exist when the worker thread and the handler use them.
        this.query();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         *获取sessionKey和termId
         *
         * */
        if (SessionStore.getSession() != null) {
            // Re-reads the same session values whenever the activity returns to the foreground; on
            // first start this repeats onCreate's read after query has already begun.
            HashMap<String, String> blueMap = SessionStore.getSession();
            sessionKey = blueMap.get("");
            termId=  blueMap.get("termId");
            Log.e("",termId);
        } else {
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /** 注销事件总线 */
        EventBus.getDefault().unregister(this);
        com.landicorp.android.eptapi.a_2.a();
    }

    /**
     * Binds the four views that the result dialog's negative button fills.
     */
    private void initViews() {
        typeText = (TextView) findViewById(R.id.type_result);
        voucherText = (TextView) findViewById(R.id.query_voucher);
        resultText = (TextView) findViewById(R.id.query_result);
        timeText = (TextView) findViewById(R.id.query_time);
    }

    /**
     * 查询上一笔交易并解析返回结果
     */
    public void query() {
        // Parsing and the PayClient call run on this thread, and every UI change is posted to
        // handler, because views may only be touched on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String voucherNo = null;

                // Message 0 shows the progress dialog before the reader setup and the exchange
                // start.
                handler.sendMessage(handler.obtainMessage(0, ""));

                // Here request still refers to the field; the local byte array with the same name
                // is only declared on the next line.
                ReaderHelper.initReader(request, context);

                // Packs the request object, terminal id and session key into the bytes sent below.
                // From here on, request in this method means these bytes.
                byte[] request = MessageBuilder.build(LastQueryActivity.this.request, termId, sessionKey);

                Log.e("pay_request", StringUtil.bytesToHex(request));

                PayResponse payResponse = null;

                try {
                    // 业务处理
                    payResponse = PayClient.getInstance(context).send(request);
                    // 获取返回响应码
                    final String code = payResponse.getCode();
                    // 返回参数解析
                    if ("00".equals(code)){
                        Log.e("Test,61域",new String(StringUtil.decode(((String) payResponse.getFields().get(61)).substring(4).getBytes()),
                                ""));
                        Log.e("Test,44域",new String(StringUtil.decode(((String) payResponse.getFields().get(44)).substring(2).getBytes()),
                                ""));
                        // Field 61, minus its first four characters, is decoded into the text
                        // whose fixed character offsets carry the result type and the ids read
                        // below.
                        String returnData = new String(StringUtil.decode(((String) payResponse.getFields().get(61)).substring(4).getBytes()),
                                "");
                        //61域返回错误数据时不处理，提示出错
                        if(!StringUtil.isError(returnData)){
                            // The first four characters select the case. Characters 4 to 10 are
                            // reused below as the trace, voucher and batch number.
                            resultMessage = returnData.substring(0, 4);
                            String ops[] = {"","","","","","","","",""};
                            // index stays -6 when nothing matches, which leads to default. The
                            // loop has no break, so if several entries match, the last one wins.
                            int index = -6;
                            for(int i = 0;i<ops.length;i++){
                                if(resultMessage.equals(ops[i])){
                                    index = i;
                                }
                            }
                            // Each case sets resultMessage and fills only the voucherData fields
                            // of its own kind. Cases 6 to 8 set the text only.
                            switch (index) {
                                case 0:
                                    resultMessage = "";
                                    String cardNum = (String) payResponse.getFields().get(2);
                                    voucherData.setCardNumber(StringUtil.normalizeCard(cardNum));
                                    voucherData.setCardCode("");
                                    String money = (String) payResponse.getFields().get(4);
                                    // Field 4 holds the amount in fen: "000000001234" parses to
                                    // 1234.0, and dividing by 100 gives 12.34, stored as "12.34".
                                    double  money2 = Double.parseDouble(money)/100;
                                    voucherData.setAmount(""+money2);
                                    break;
                                case 1:
                                    resultMessage = "";
                                    cardNum = (String) payResponse.getFields().get(2);
                                    traceNo = returnData.substring(4, 10);
                                    voucherData.setCardNumber(StringUtil.normalizeCard(cardNum));
                                    voucherData.setCardCode("");
                                    voucherData.setTraceNo(traceNo);
                                    money = (String) payResponse.getFields().get(4);
                                    money2 = Double.parseDouble(money)/100;
                                    // Same amount as case 0 but stored with a leading minus, for
                                    // example "-12.34".
                                    voucherData.setAmount("-"+money2);
                                    break;
                                case 2:
                                    resultMessage = "";
                                    // The operator id is characters 28 to 60 and the merchant id
                                    // 60 to 92, 32 characters each. A shorter returnData throws
                                    // StringIndexOutOfBoundsException, which is handled by the
                                    // generic catch below.
                                    String transferId = returnData.substring(28, 60);
                                    String medId = returnData.substring(60, 92);
                                    voucherData.setOperatorId(transferId);
                                    voucherData.setMerchantId(medId);
                                    money = (String) payResponse.getFields().get(4);
                                    money2 = Double.parseDouble(money)/100;
                                    voucherData.setAmount(""+money2);
                                    break;
                                case 3:
                                    resultMessage = "";
                                    traceNo = returnData.substring(4, 10);
                                    voucherData.setTraceNo(traceNo);
                                    money = (String) payResponse.getFields().get(4);
                                    money2 = Double.parseDouble(money)/100;
                                    // The original and paid amounts get the same value. The payer
                                    // and payee ids follow the trace number at 10 to 42 and 42 to
                                    // 74.
                                    voucherData.setOriginalAmount(""+money2);
                                    voucherData.setPayAmount(""+money2);
                                    String payerId = returnData.substring(10, 42);
                                    String payeeId = returnData.substring(42, 74);
                                    voucherData.setPayerId(payerId);
                                    voucherData.setPayeeId(payeeId);
                                    break;
                                case 4:
                                    resultMessage = "";
                                    transferId = returnData.substring(28, 60);
                                    medId = returnData.substring(60, 92);
                                    voucherData.setOperatorId(transferId);
                                    voucherData.setMerchantId(medId);
                                    money = (String) payResponse.getFields().get(4);
                                    money2 = Double.parseDouble(money)/100;
                                    voucherData.setAmount(""+money2);
                                    break;
                                case 5:
                                    resultMessage = "";
                                    traceNo = returnData.substring(4, 10);
                                    voucherData.setTraceNo(traceNo);
                                    money = (String) payResponse.getFields().get(4);
                                    money2 = Double.parseDouble(money)/100;
                                    voucherData.setOriginalAmount(""+money2);
                                    voucherData.setPayAmount(""+money2);
                                    payeeId = returnData.substring(10, 42);
                                    // In this case the 32 characters after the trace number go to
                                    // the payee code, not the payee id.
                                    voucherData.setPayeeCode(payeeId);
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
                                    break;
                            }
                            // Read after the switch whichever case ran, default included.
                            voucherNo = returnData.substring(4, 10);
                        } else {
                            // return leaves run, but the finally block still posts -1, so the
                            // progress dialog closes.
                            handler.sendMessage(handler.obtainMessage(3, "获得结果出错"));
                            return;
                        }
                        PrintData printData = new PrintData();
                        // Field 44, minus its first two characters, is decoded as the name shown
                        // in the result views.
                        printData.setName(new String(StringUtil.decode(((String) payResponse.getFields().get(44)).substring(2).getBytes()),
                                ""));
                        SimpleDateFormat dateFormat = new SimpleDateFormat("");
                        String tempTime = (String) payResponse.getFields().get(12);
                        // Field 12 is split into three pairs of digits, so "143025" becomes
                        // "14:30:25".
                        printData.setTime(tempTime.substring(0, 2) + ":" +
                                tempTime.substring(2, 4) + ":" + tempTime.substring(4, 6));

                        printData.setTraceNo(voucherNo);
                        printData.setResult(resultMessage);

                        voucherData.setSessionKey(sessionKey);
                        String commodityIds = "";
                        voucherData.setRemark(commodityIds);
                        voucherData.setTermId(termId);
                        voucherData.setResultMessage(resultMessage);
                        // The batch number and the trace number come from the same six characters
                        // of returnData.
                        voucherData.setBatchNo(returnData.substring(4, 10));
                        String merchantOrderNo = "";
                        voucherData.setRefNo(merchantOrderNo);
                        Calendar cal = Calendar.getInstance();
                        // The year comes from the device clock, because field 13 supplies only the
                        // two pairs of digits that follow it.
                        int year = cal.get(Calendar.YEAR);
                        String time = (String) payResponse.getFields().get(12);
                        String date = (String) payResponse.getFields().get(13);
                        date = year + "/" + date.substring(0, 2) + "/" + date.substring(2, 4) + " "
                                + String.format("", time.substring(0, 2), time.substring(2, 4),
                                time.substring(4, 6));
                        voucherData.setTradeTime(date);
                        voucherData.setMerchantNumber(merchantNumber);
                        voucherData.setSuccess(true);
                        // Posted last, after voucherData is complete, so the dialog opened by
                        // message 2 prints a finished record.
                        handler.sendMessage(handler.obtainMessage(2,printData));
                    } else {
                        // 错误代码数据展示
                        handler.sendMessage(handler.obtainMessage(3, code));
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    Log.e("", "22");
                    // A timeout returns code -15 through PayUiHelper.returnResult and also shows
                    // the encoded message through message 3.
                    payRet.setCode("-15");
                    payRet.setMessage(CodeUtils.encode(""));
                    PayUiHelper.returnResult(LastQueryActivity.this, payRet);
                    handler.sendMessage(handler.obtainMessage(3, payRet.getMessage()));
                } catch (Exception e) {
                    // Other failures, including parse errors from short fields, are only logged.
                    // No error dialog is posted, and the finally block closes the progress dialog.
                    e.printStackTrace();
                    Log.e("", String.valueOf(e.getMessage()));
                } finally {

                    // Runs on every exit path, including the early return, so message -1 always
                    // follows any other message posted above.
                    handler.sendMessage(handler.obtainMessage(-1));
                }
            }
        }.start();
    }
    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * handles the cases there in the order the worker posted them.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressDialog.setMessage((String) msg.obj);
                    progressDialog.show();
                    // Not cancelable, so the user cannot dismiss it while the request is in
                    // flight; only message -1 or 2 closes it.
                    progressDialog.setCancelable(false);
                    break;
                case -1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                //返回结果
                case 2:
                    final PrintData entity = (PrintData) msg.obj;
                    // Dismissed here and again by the -1 message that follows.
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("是否打印凭条");
                    builder.setTitle("");
                    builder.setPositiveButton("", new
                            DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // Prints voucherData with argument 1. A later PrintEvent of
                                    // type 1 offers a second print with argument 2.
                                    new ReceiptPrinter().print(voucherData, LastQueryActivity.this
                                            , 1);
                                }
                            });

                    builder.setNegativeButton("", new
                            DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    // Declining to print shows the result in the views instead:
                                    // name, voucher number, time and result type.
                                    resultText.setText(entity.getName());
                                    voucherText.setText(entity.getTraceNo());
                                    timeText.setText(entity.getTime());
                                    typeText.setText(entity.getResult());
                                }
                            });
                    // Not cancelable, so one of the two buttons must be chosen.
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    VdsAgent.showDialog(dialog);
                    break;
                case 3:
                    // Error text or response code from the worker thread, shown by
                    // PayUiHelper.showMessage.
                    String code = (String) msg.obj;
                    PayUiHelper.showMessage(LastQueryActivity.this, code);
                    break;
            }
        }
    };
    @Subscribe
    public void onEventMainThread(final PrintEvent event) {
        // Type 1 offers a second print with argument 2. Declining that offer, or an event of any
        // other type, finishes the activity.
        if (event.getType() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否打印下一张");
            builder.setTitle("");
            builder.setPositiveButton("", new
                    DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            new ReceiptPrinter().print(voucherData, LastQueryActivity.this
                                    , 2);
                        }
                    });

            builder.setNegativeButton("", new
                    DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            finish();
                        }
                    });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            VdsAgent.showDialog(dialog);
        } else {
            finish();
        }

    }
}
