/*
 * Runs one card payment on screen: it shows the order amounts from the PayRequest passed in the
 * launching intent, then starts card reading through POSCardDeviceControl, which is given a
 * PinInputControl. That controller shares one ISO8583Response with this activity, so the fields it
 * fills are read back here when the outcome arrives. The outcome comes as a NoticeEvent over
 * EventBus. On code "00" a PayResult and a TradeRecord are built from those fields and the
 * controller's card data, then saved, returned as the activity result and shown. Dialogs, toasts
 * and the loading box are driven by Handler messages chosen by their what code.
 */
package com.youzan.pay.channel_sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youzan.pay.channel_sdk.R;
import com.youzan.pay.channel_sdk._8583.ErrorCode;
import com.youzan.pay.channel_sdk._8583.ISO8583Response;
import com.youzan.pay.channel_sdk.bean.ChannelType;
import com.youzan.pay.channel_sdk.bean.NoticeEvent;
import com.youzan.pay.channel_sdk.bean.PayRequest;
import com.youzan.pay.channel_sdk.bean.PayResult;
import com.youzan.pay.channel_sdk.bean.TradeRecord;
import com.youzan.pay.channel_sdk.poscontrol.POSCardDeviceControl;
import com.youzan.pay.channel_sdk.poscontrol.PinInputControl;
import com.youzan.pay.channel_sdk.store.POSRepository;
import com.youzan.pay.channel_sdk.util.ResultNavigator;
import com.youzan.pay.channel_sdk.utils.HttpSend;
import com.youzan.pay.channel_sdk.utils.LogUtil;
import com.youzan.pay.channel_sdk.utils.SPUtil;
import com.youzan.pay.channel_sdk.utils.StringUtil;
import com.youzan.pay.channel_sdk.utils.Utils;
import com.youzan.pay.channel_sdk.view.ReadProgressDialog;
import com.youzan.pay.channel_sdk.service.PayService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TradeSwipeCardActivity extends AppCompatActivity {
    //返回按钮
    private ImageView backButton;

    //支付金额
    private TextView tradeAmountView;
    // 数量
    private TextView mountView;
    // 应收款项
    private TextView showMoneyView;
    // 优惠方式
    private TextView discountStyleView;
    // 优惠金额
    private TextView discountMoneyView;
    // 订单号
    private TextView orderNumView;

    /**
     * Read from the "request" extra in onCreate; the views, the controllers and the result record
     * all dereference it, so the activity cannot start without it.
     */
    private PayRequest payRequest;

    PinInputControl swipeController;

    POSCardDeviceControl swipePresenter;

    private Context context;

    private ReadProgressDialog loadingDialog;

    AlertDialog.Builder dialogBuilder = null;


    /**
     * Single instances filled in by the event method; the failure branches and the case 3 dialog
     * reuse the same PayResult.
     */
    PayResult payResult = new PayResult();

    TradeRecord tradeRecord = new TradeRecord();


    /**
     * The same object is handed to swipeController in onCreate, so fields stored there during the
     * card flow are the ones read in onEventMainThread.
     */
    ISO8583Response responseFields;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before the controllers so it can be injected into swipeController before any
        // card operation starts.
        responseFields = new ISO8583Response();
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.trade_swipe_card);
        payRequest = getIntent().getParcelableExtra("request");
        //初始化loading框
        loadingDialog = new ReadProgressDialog(TradeSwipeCardActivity.this, 0);
        // Not cancellable by the user, so it closes only through handler messages 4 and -1 or the
        // buttons of the case 3 and case 5 dialogs.
        loadingDialog.setCancelable(false);

        initViews();

        swipeController = new PinInputControl();
        swipeController.setContext(context);//依赖注入
        swipeController.setIso8583Response(responseFields);

        // messageHandler is a field initializer, so it already exists here; it was created while
        // the activity was being constructed and is tied to that thread's looper.
        swipePresenter = new POSCardDeviceControl(this, messageHandler, payRequest);

        swipePresenter.setPinInputControl(swipeController);

        swipeController.setMerchantNo(payRequest.getMchId());

        swipeController.setTerminalNo(payRequest.getTermId());

        // All wiring, including merchant and terminal numbers, is finished before the card
        // operation starts. The amount is truncated to an int.
        swipePresenter.startCardOperation(payRequest.getAmount().intValue());

        // No thread mode is given on the subscriber, so EventBus calls it on whichever thread
        // posts the event.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Registration happens in onCreate and unregistration here, so a pay event that comes
        // while the activity is paused is still delivered.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    private void initViews() {
        /**
         * 返回按钮
         */
        backButton = (ImageView) findViewById(R.id.goback);
        // Cancels the card operation before closing. No setResult happens on this path, so the
        // caller receives Activity.RESULT_CANCELED.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipePresenter.cancel();
                finish();
            }
        });

        /**
         * 金额显示
         */
        tradeAmountView = (TextView) findViewById(R.id.trade_amount);
        mountView = (TextView) findViewById(R.id.mount);
        showMoneyView = (TextView) findViewById(R.id.showMoney);
        discountStyleView = (TextView) findViewById(R.id.discountStyle);
        discountMoneyView = (TextView) findViewById(R.id.discountMoney);
        orderNumView = (TextView) findViewById(R.id.orderNumText);

        tradeAmountView.setText(formatMoney(payRequest.getAmountYuan()));
        mountView.setText(payRequest.getNumber());
        orderNumView.setText(payRequest.getOrderNum());
        showMoneyView.setText("¥" + formatMoney(payRequest.getTotalMoney()));
        discountStyleView.setText(payRequest.getDiscountStyle());
        discountMoneyView.setText("¥" + formatMoney(payRequest.getDiscountMoney()));
    }

    /**
     * Only empty input is replaced, with "0.00". Any other string is shown exactly as given,
     * without rounding or padding.
     */
    private String formatMoney(String money) {
        return StringUtil.isEmpty(money) ? "0.00" : money;
    }


    /**
     * 获取pos机返回结果
     */
    @Subscribe
    public void onEventMainThread(NoticeEvent resultEvent) {
        LogUtil.debug("pay-pos", "result code:" + resultEvent.getRetCode());
        LogUtil.debug("pay-pos", "result desc:" + ErrorCode.getMessage(resultEvent.getRetCode()));
        // There are three outcomes: success with code "00", a reported result with any other code,
        // and a not-successful event, which is always mapped to code "-19".
        if (resultEvent.isSuccess()) {
            if ("00".equals(resultEvent.getRetCode())) {
                payResult.setRetCode("00");
                payResult.setOrderNum(swipeController.getBundle().getString("orderNum"));
                // Keys are boxed ints, so Integer.valueOf(11) and a plain 11 look up the same
                // entry.
                payResult.setVoucher(responseFields.getFields().get(Integer.valueOf(11)));
                // Field 4 holds the amount in minor units. For example "000000001234" parses to
                // 1234.0, and 1234.0 / 100 gives 12.34. The response must carry this field, since
                // parseDouble fails on null or non-numeric text.
                double totalMoney = Double.parseDouble(responseFields.getFields().get(4)) / 100;
                payResult.setAmount(totalMoney);
                payResult.setCardNum(swipeController.getCardNo());
                String resCardNo = null;
                // Field 44 is used as issuer info only when it is non-empty. setAdditionalData
                // below stores it either way.
                if (!StringUtil.isEmpty(responseFields.getFields().get(Integer.valueOf(44)))) {
                    resCardNo = responseFields.getFields().get(44);
                }
                if (!StringUtil.isEmpty(resCardNo)) {
                    payResult.setIssuerInfo(resCardNo);
                }
                if (!StringUtil.isEmpty(swipeController.getCashBalance())) {
                    payResult.setCashBalance(swipeController.getCashBalance());//电子现金余额
                }

                // Field 13 comes first, then field 12, giving a ten-character string shaped
                // MMDDhhmmss.
                payResult.setDateAndTime(responseFields.getFields().get(Integer.valueOf(13)) + responseFields.getFields().get(Integer.valueOf(12)));//交易时间戳
                if (swipeController.getCardType() != null) {
                    payResult.setCardType(swipeController.getCardType().name());
                }
                payResult.setTermId(responseFields.getFields().get(Integer.valueOf(41)));//终端号
                payResult.setAdditionalData(responseFields.getFields().get(Integer.valueOf(44)));

                tradeRecord.setBatchNo(swipeController.getBatchNo());
                tradeRecord.setCardNo(Utils.maskCardNumber(swipeController.getCardNo()));
                tradeRecord.setExpireDate(swipeController.getBundle().getString("EXPIRED_DATE"));
                tradeRecord.setDeviceSn(POSRepository.getInstance().getDeviceSn(TradeSwipeCardActivity.this.context));
                tradeRecord.setAmount("" + totalMoney);
                // The issuer text is passed through Utils.packAsciiHex as bytes, and the output
                // bytes become a String in the platform default charset.
                tradeRecord.setIssuerName(new String(Utils.packAsciiHex(swipeController.getCardIssuer().getBytes())));
                tradeRecord.setTransCode("01");
                tradeRecord.setTransName("消费(SALE)");
                tradeRecord.setVoucherNo(swipeController.getTraceNo());
                // The response carries no year, so the device clock supplies it. A trade made near
                // a year boundary takes the device's current year.
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                String transTime = responseFields.getFields().get(12);
                String transDate = responseFields.getFields().get(13);
                // Requires field 13 to have at least 4 characters and field 12 at least 6. For
                // example, a date of "0315" and a time of "142530" give "<year>/03/15 14:25:30".
                String transDateTime = currentYear + "/" + transDate.substring(0, 2) + "/" + transDate.substring(2, 4) + " "
                        + String.format("%s:%s:%s", transTime.substring(0, 2), transTime.substring(2, 4), transTime.substring(4, 6));
                tradeRecord.setTransTime(transDateTime);
                String transDesc = null;
                //响应中没有38域时置空
                if (responseFields.getFields().containsKey(38)) {
                    transDesc = responseFields.getFields().get(38);
                    transDesc = new String(Utils.packAsciiHex(transDesc.getBytes()));
                    tradeRecord.setAuthCode(transDesc);
                } else {
                    tradeRecord.setAuthCode(transDesc);
                }
                tradeRecord.setReferNo("");
                tradeRecord.setRemark("");
                tradeRecord.setDeviceSn(POSRepository.getInstance().getDeviceSn(context));
                tradeRecord.setAid(swipeController.getAid());
                tradeRecord.setTvr(swipeController.getTvr());
                tradeRecord.setTsi(swipeController.getTsi());
                tradeRecord.setAtc(swipeController.getAtc());
                tradeRecord.setAppLabel(swipeController.getAppLabel());
                tradeRecord.setTc(swipeController.getCryptogram());

                tradeRecord.setTermId(payRequest.getTermId());
                tradeRecord.setMchId(payRequest.getMchId());

                // The device serial recorded is the repository's, as in the two settings above.
                tradeRecord.setDeviceSn(POSRepository.getInstance().getDeviceSn(TradeSwipeCardActivity.this.context));
                // 取消loading dialog
                messageHandler.sendEmptyMessage(4);
                payResult.setTradeRecord(tradeRecord);
                // Saved under the shop id before the result is returned or shown.
                PayService.getInstance().savePayResult(payResult, POSRepository.getInstance().getShopId(this));

                //把结果放回intent
                Intent data = getIntent();
                Bundle bu = data.getExtras();
                bu.putParcelable("result", payResult);
                data.putExtras(bu);

                // Only this branch sets RESULT_OK; the failure branches show a result screen but
                // set no activity result.
                setResult(Activity.RESULT_OK, data);

                ResultNavigator.showResult(this, payResult);
            } else {
                // The event's own code is kept, and its text comes from ErrorCode.
                payResult.setRetCode(resultEvent.getRetCode());
                payResult.setRetMsg(ErrorCode.getMessage(resultEvent.getRetCode()));
                // What -1 does is the same as 4, but with a null check before dismissing.
                messageHandler.sendEmptyMessage(-1);
                LogUtil.info("pay-pos", "交易失败");
                ResultNavigator.showResult(this, payResult);
            }
        } else {
            LogUtil.info("testActivity-未收到后台响应", "----------");
            payResult.setRetCode("-19");
            payResult.setRetMsg(ErrorCode.getMessage("-19"));
            messageHandler.sendEmptyMessage(-1);
            ResultNavigator.showResult(this, payResult);
        }
    }

    //消息推送的handle
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Captures arg1 for the delayed task in case 0, since msg may be recycled once
            // handleMessage returns.
            final int what = msg.arg1;
            switch (msg.what) {
                case 1:
                    Toast.makeText(TradeSwipeCardActivity.this, "密码键盘软键盘", Toast.LENGTH_SHORT).show();
                    break;
                case 0: {//提示弹窗
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.trade_dialog_tips, null);
                    // One builder is created lazily and reused by every later tip message, and
                    // each message creates a new dialog from it.
                    if (dialogBuilder == null) {
                        dialogBuilder = new AlertDialog.Builder(context);
                    }

                    final AlertDialog dialog = dialogBuilder.create();

                    dialog.show();
                    WindowManager.LayoutParams params1 = dialog.getWindow().getAttributes();
                    // Fixed window size in pixels, applied after show. The builder's default
                    // content is then replaced by the inflated tips layout.
                    params1.width = 400;
                    params1.height = 200;
                    dialog.getWindow().setAttributes(params1);
                    dialog.getWindow().setContentView(layout);
                    dialog.setCanceledOnTouchOutside(false);
                    // Closes the tip 2000 ms later on the Timer's own thread. The Timer is
                    // cancelled inside its only task, so its thread ends after one run.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            timer.cancel();
                            if (what == 1) {

                            }
                        }

                    }, 2000);
                    // The text is set after show. This still takes effect because the layout is
                    // the same view instance already placed in the window.
                    TextView msgTextView = (TextView) layout.findViewById(R.id.msg);
                    msgTextView.setText((String) msg.obj);
                    break;
                }

                case 2://显示loading框
                    try {
                        loadingDialog.setLoadingText((String) msg.obj);
                        loadingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3://显示交易响应结果的对话框,交易失败
                    // msg.obj must be a Map of String to String, because the cast is unchecked and
                    // a wrong type fails only when it is used.
                    final Map<String, String> params = (Map<String, String>) msg.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("交易失败");
                    builder.setTitle("提示");
                    builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadingDialog.dismiss();

                            // If "retCode" is absent, String.valueOf turns the null into the text
                            // "null", and that text is then looked up in ErrorCode.
                            String retCode = String.valueOf(params.get("retCode"));
                            // The notify address is the "youzanIp" shared preference, with a
                            // built-in default when it is unset.
                            String notifyIp = (String) SPUtil.getSharedValue(context, "youzanIp", "https://gateway.example/gw/payment/yim/yim.pay/1.0.0/notify");
                            // For the TL channel the failure is shown locally from the returned
                            // code. For any other channel the whole params map is posted as JSON
                            // to the notify address, and nothing is shown here.
                            if (ChannelType.TL.equals(POSRepository.getInstance().getChannelType(context))
                                    ) {
                                payResult.setRetCode(retCode);
                                payResult.setRetMsg(ErrorCode.getMessage(retCode));
                                ResultNavigator.showResult((Activity) context, payResult);
                            } else {
                                HttpSend.getInstance(context).postJson(notifyIp, new HashMap<String, Object>(params));
                            }
                        }
                    });
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    break;
                case 4: //取消loading 对话框
                    loadingDialog.dismiss();
                    break;
                case -1: //取消loading 对话框
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Asks whether to abandon the trade. "是" only closes the loading box. "否" restarts
                // PIN entry through swipeController, passing this handler so later messages come
                // back here.
                case 5: //询问是否取消交易的对话框
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                    builder2.setMessage("是否取消交易");
                    builder2.setTitle("提示");
                    builder2.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadingDialog.dismiss();
                        }
                    });
                    builder2.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            swipeController.startPinInput(messageHandler);
                        }
                    });
                    builder2.setCancelable(false);
                    AlertDialog alertDialog2 = builder2.create();
                    alertDialog2.show();
                    break;
            }
        }
    };
}
