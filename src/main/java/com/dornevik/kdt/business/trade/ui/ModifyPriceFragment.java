/*
 * Lets the user edit an order's goods price (payment minus postage) and its postage, keeping a
 * running total on screen and sending the change to the server. onCreate reads the order from the
 * arguments and works out the starting goods price. onViewCreated fills the fields and attaches
 * listeners. It then requests the order's last price update, which sets the baseline
 * (originalPayment, originalPostFee) and the baselineLoaded flag. The OK button checks the inputs,
 * closes the screen when nothing changed, and otherwise calls submitPriceChange, which is only
 * reached once the baseline has loaded. submitPriceChange sends the change through one of two
 * request paths, chosen by a remote-config shop whitelist.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.entity.OrderDetailConfigEntity;
import com.dornevik.kdt.business.trade.entity.PriceLastUpdateEntity;
import com.dornevik.kdt.business.trade.remote.TradeService;
import com.dornevik.kdt.business.trade.remote.response.OrderChangePriceResponse;
import com.dornevik.kdt.business.trade.task.TradeTask;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.DigitUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.biz.trades.TradePhasePayments;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

public class ModifyPriceFragment extends BaseDataFragment {

    private String tid = "";
    private String payment = "";
    private String postFee = "";
    /**
     * Goods price without postage, as two-decimal text. It fills the price field and is also the
     * text the OK button compares against to decide whether anything changed.
     */
    private String priceDifference = "";
    private EditText priceEditText;
    private EditText postFeeEditText;
    private TextView totalPriceView;
    /**
     * Baseline that submitPriceChange subtracts from the entered price; set only by the
     * last-update response.
     */
    private double originalPayment;
    /**
     * Original postage from the last-update response; stays 0 when the response has operationId 0.
     */
    private double originalPostFee;
    private TradePhasePayments phasePayments;
    private TextView tipView;
    private TextView okButton;
    private TradeService tradeService;
    /**
     * Becomes true only after a non-null last-update response, so a click before then submits
     * nothing.
     */
    private boolean baselineLoaded;

    /**
     * Returns a fragment without arguments; onCreate reads the order from arguments that the
     * caller sets under the MODIFY_PRICE_* keys.
     */
    public static ModifyPriceFragment dispatchLoad() {
        return new ModifyPriceFragment();
    }

    @Override
    protected void loadFirstData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            tid = bundle.getString("MODIFY_PRICE_TID", "");
            // A missing payment or postage defaults to "0.00".
            payment = bundle.getString("MODIFY_PRICE_PAYMENT", "0.00");
            postFee = bundle.getString("MODIFY_PRICE_POSTFEE", "0.00");
            try {
                double postFeeDouble = Double.parseDouble(postFee);
                double paymentDouble = Double.parseDouble(payment);
                // For example, a payment of 100.00 and postage of 10.00 give a goods price of
                // 90.00.
                double priceDifferenceDouble = paymentDouble - postFeeDouble;
                priceDifference = DigitUtils.formatDoubleTwoDecimals(priceDifferenceDouble);
            } catch (NumberFormatException e) {
                // If either value is not a number, the goods price falls back to "0.00" and the
                // other fields keep their text.
                priceDifference = "0.00";
            }
            phasePayments = bundle.getParcelable("MODIFY_PRICE_PHASES");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_price, container, false);
        priceEditText = (EditText) view.findViewById(R.id.fragment_modify_price_price);
        postFeeEditText = (EditText) view.findViewById(R.id.trade_changed_post_fee);
        totalPriceView = (TextView) view.findViewById(R.id.trades_changed_total_price);
        tipView = (TextView) view.findViewById(R.id.fragment_modify_price_title);
        okButton = (TextView) view.findViewById(R.id.button_ok);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        priceEditText.setText(priceDifference != null ? DigitUtils.formatDoubleTwoDecimals(Double.parseDouble(priceDifference)) : "0.00");
        postFeeEditText.setText(postFee != null ? DigitUtils.formatDoubleTwoDecimals(Double.parseDouble(postFee)) : "0.00");
        totalPriceView.setText(getString(R.string.unit_chinese_yuan) + DigitUtils.formatDoubleTwoDecimals(Double.parseDouble(payment)));
        // Shows the payment-form tip at first; a successful last-update response may later replace
        // it with the original-price form.
        updatePaymentTip(payment);

        priceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves the field, empty text or a lone "." becomes "0.00" and any
                // other number is rewritten with two decimals.
                if (!hasFocus) {
                    if ("".equals(priceEditText.getText().toString()) || ".".equals(priceEditText.getText().toString())) {
                        priceEditText.setText("0.00");
                    } else {
                        double priceDouble = Double.parseDouble(priceEditText.getText().toString());
                        priceEditText.setText(DigitUtils.formatDoubleTwoDecimals(priceDouble));
                    }
                }
            }
        });
        // Each field gets its own watcher, and each watcher rereads both fields, so editing either
        // one refreshes the total.
        priceEditText.addTextChangedListener(new PriceChangingWatcher());
        postFeeEditText.addTextChangedListener(new PriceChangingWatcher());
        postFeeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ("".equals(postFeeEditText.getText().toString()) || ".".equals(postFeeEditText.getText().toString())) {
                        postFeeEditText.setText("0.00");
                    } else {
                        double postFeeDouble = Double.parseDouble(postFeeEditText.getText().toString());
                        postFeeEditText.setText(DigitUtils.formatDoubleTwoDecimals(postFeeDouble));
                    }
                }
            }
        });

        // Requests the last price update for this tid, with a progress indicator shown from
        // onStart until onFinish.
        TradeTask tradeTask = new TradeTask();
        Map<String, String> postParams = new HashMap<>();
        postParams.put("tid", tid);
        tradeTask.getPriceLastUpdate(activity, postParams, new BaseTaskCallback<PriceLastUpdateEntity>() {
            @Override
            public void onSuccess(PriceLastUpdateEntity result, int code) {
                if (result != null) {
                    baselineLoaded = true;
                    // With operationId 0, the baseline is the goods price from the arguments.
                    // Otherwise it is the server's original payment plus the original postage when
                    // that postage is positive, and the tip switches to the form that shows it.
                    if (0 == result.operationId) {
                        originalPayment = Double.parseDouble(priceDifference);
                        updatePaymentTip(payment);
                    } else {
                        originalPayment = result.originPayment != null && !"".equals(result.originPayment) ? Double.parseDouble(result.originPayment) : 0;
                        originalPostFee = result.originPostFee != null && !"".equals(result.originPostFee) ? Double.parseDouble(result.originPostFee) : 0;
                        if (originalPostFee > 0) {
                            originalPayment += originalPostFee;
                        }
                        updatePriceTip(originalPayment + "");
                    }
                }
            }

            @Override
            public void onStart(RequestApi requestApi) {
                super.onStart(requestApi);
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // The checks run in order: price not empty, then the presale first-phase rule,
                // then postage not empty. The first one that fails shows a dialog and stops.
                if ("".equals(priceEditText.getText().toString())) {
                    DialogUtils.showResMessageNoListener(activity, R.string.trades_changed_price_hint_cannot_empty, R.string.know, false);
                    return;
                }
                // For presale orders, the entered price must be strictly greater than the
                // first-phase price. Empty text or "." counts as 0 and so always fails.
                if (phasePayments != null && phasePayments.isPresale) {
                    double firstPhasePriceDouble;
                    firstPhasePriceDouble = "".equals(priceEditText.getText().toString()) || ".".equals(priceEditText.getText().toString()) ? 0 : Double.parseDouble(priceEditText.getText().toString());
                    if (firstPhasePriceDouble <= phasePayments.getFirstPhasePrice()) {
                        DialogUtils.showResMessageNoListener(activity, R.string.trade_phase_final_payment_must_large_than_one_cent, R.string.know, false);
                        return;
                    }
                }
                if ("".equals(postFeeEditText.getText().toString())) {
                    DialogUtils.showResMessageNoListener(activity, R.string.trades_changed_post_fee_hint_cannot_empty, R.string.know, false);
                    return;
                }
                // The comparison is on raw text, so "90" and "90.00" count as different. Focus
                // loss normally rewrites the text into the two-decimal form.
                if (priceDifference.equals(priceEditText.getText().toString()) && postFee.equals(postFeeEditText.getText().toString())) {
                    activity.finish();
                } else if (baselineLoaded) {
                    submitPriceChange(originalPayment);
                }
            }
        });
    }

    /**
     * Original-price tip. For presale orders the format receives the given amount, the payment
     * from the arguments, both phase prices and the postage. Otherwise it shows only the amount,
     * prefixed with the currency unit.
     */
    private void updatePriceTip(String amount) {
        String firstPhasePrice;
        String secondPhasePrice;
        String postFeeString;

        if (phasePayments != null && phasePayments.isPresale) {
            firstPhasePrice = DigitUtils.formatDoubleTwoDecimals(phasePayments.getFirstPhasePrice());
            secondPhasePrice = DigitUtils.formatDoubleTwoDecimals(phasePayments.getSecondPhasePrice());
            postFeeString = DigitUtils.formatStringTwoDecimals(postFee);
            String hint = String.format(activity.getString(R.string.trade_phase_payment_top_tip_2), DigitUtils.formatStringTwoDecimals(amount), DigitUtils.formatStringTwoDecimals(payment), firstPhasePrice, secondPhasePrice, postFeeString);
            tipView.setText(hint);
        } else {
            tipView.setText(activity.getString(R.string.trades_original_price_contain_post_fee) + activity.getString(R.string.unit_chinese_yuan) + DigitUtils.formatDoubleTwoDecimals(Double.parseDouble(amount)));
        }
    }

    /**
     * Payment tip. It matches updatePriceTip, except that the presale format omits the separate
     * payment argument.
     */
    private void updatePaymentTip(String amount) {
        String firstPhasePrice;
        String secondPhasePrice;
        String postFeeString;
        if (phasePayments != null && phasePayments.isPresale) {
            firstPhasePrice = DigitUtils.formatDoubleTwoDecimals(phasePayments.getFirstPhasePrice());
            secondPhasePrice = DigitUtils.formatDoubleTwoDecimals(phasePayments.getSecondPhasePrice());
            postFeeString = DigitUtils.formatStringTwoDecimals(postFee);
            String hint = String.format(activity.getString(R.string.trade_phase_payment_top_tip), DigitUtils.formatStringTwoDecimals(amount), firstPhasePrice, secondPhasePrice, postFeeString);
            tipView.setText(hint);
        } else {
            tipView.setText(activity.getString(R.string.trades_original_price_contain_post_fee) + activity.getString(R.string.unit_chinese_yuan) + DigitUtils.formatDoubleTwoDecimals(Double.parseDouble(amount)));
        }
    }

    /**
     * Rewrites the total as price plus postage after every keystroke in either field.
     */
    class PriceChangingWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text or a lone "." counts as 0, so the total can still be drawn while the user
            // is typing.
            double priceDouble = "".equals(priceEditText.getText().toString()) || ".".equals(priceEditText.getText().toString()) ? 0 : Double.parseDouble(priceEditText.getText().toString());
            double postFeeDouble = "".equals(postFeeEditText.getText().toString()) || ".".equals(postFeeEditText.getText().toString()) ? 0 : Double.parseDouble(postFeeEditText.getText().toString());
            totalPriceView.setText(activity.getString(R.string.unit_chinese_yuan) + DigitUtils.formatDoubleTwoDecimals(priceDouble + postFeeDouble));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Sends the change as a difference from the baseline passed in as amount, together with the
     * new postage taken as an absolute value.
     */
    private void submitPriceChange(double amount) {
        double priceChanged = "".equals(priceEditText.getText().toString()) || ".".equals(priceEditText.getText().toString()) ? 0 : Double.parseDouble(priceEditText.getText().toString());
        double postFeeChanged = "".equals(postFeeEditText.getText().toString()) || ".".equals(postFeeEditText.getText().toString()) ? 0 : Double.parseDouble(postFeeEditText.getText().toString());
        // price_change = entered price − baseline + original postage. With operationId 0, a goods
        // price of 90 and an entry of 80 give 80 − 90 + 0 = −10. With an original payment of 90
        // and original postage of 10, the baseline is 100, so an entry of 85 gives 85 − 100 + 10 =
        // −5.
        final String finalPrice = DigitUtils.formatDoubleTwoDecimals(priceChanged - amount + originalPostFee);
        final String finalPostFee = DigitUtils.formatDoubleTwoDecimals(postFeeChanged);

        // Reads the whitelist from remote config; if the key is absent, the default is isAll false
        // with an empty list.
        final String jsonString = ConfigCenter.Companion.get().getString("wsc-app", "order_detail_white_list", "{\"isAll\":false,\"list\":[]}");
        final OrderDetailConfigEntity entity = new Gson().fromJson(jsonString, OrderDetailConfigEntity.class);
        boolean isOpenV2Detail = OrderDetailConfigEntity.isInWhiteList(entity, String.valueOf(ShopManager.getKdtId()));

        // Whitelisted shops use the RxJava TradeService call; all other shops use
        // TradeTask.updatePrice.
        if (isOpenV2Detail) {
            Map postParams = new HashMap<>();
            postParams.put("tid", tid);
            // This path converts both amounts with AmountUtil.parseToCents before sending them as
            // text.
            postParams.put("price_change", AmountUtil.parseToCents(finalPrice) + "");
            postParams.put("post_fee", AmountUtil.parseToCents(finalPostFee) + "");
            tradeService = CarmenServiceFactory.createService(TradeService.class);
            tradeService.orderChangePrice(postParams)
                    .compose(new RemoteTransformer<>(getContext()))
                    .map(new Func1<OrderChangePriceResponse, Boolean>() {
                        @Override
                        public Boolean call(OrderChangePriceResponse orderChangePriceResponse) {
                            return orderChangePriceResponse.getResponse();
                        }
                    }).subscribe(new ToastSubscriber<Boolean>(getContext()) {
                @Override
                public void onNext(Boolean orderChangePriceResponse) {
                    //统计
                    ZanAnalytics.getInstance().onEventLabel(activity, "order_process_success", "change_price");
                    ToastUtils.showResToast(activity, R.string.trades_list_item_change_price_success);
                    Intent data = new Intent();
                    // Success sets ORDER_DETAIL_REQUEST_CODE as the result code with an empty
                    // intent, then closes the screen.
                    activity.setResult(OrderDetailWebViewActivity.ORDER_DETAIL_REQUEST_CODE, data);
                    activity.finish();
                }
            });
        } else {
            // This path sends the two-decimal text unchanged and sets is_allow_preference to "0".
            TradeTask tradeTask = new TradeTask();
            Map<String, String> postParams = new HashMap<>();
            postParams.put("tid", tid);
            postParams.put("price_change", finalPrice);
            postParams.put("post_fee", finalPostFee);
            postParams.put("is_allow_preference", "0");

            tradeTask.updatePrice(activity, postParams, new BaseTaskCallback<JsonObject>() {

                @Override
                public void onSuccess(JsonObject result, int code) {
                    ZanAnalytics.getInstance().onEventLabel(activity, "order_process_success", "change_price");
                    ToastUtils.showResToast(activity, R.string.trades_list_item_change_price_success);
                    Intent data = new Intent();
                    // The "trade" object from the response is passed back as JSON under
                    // ORDER_INFO_ITEM.
                    data.putExtra(OrderDetailWebViewActivity.ORDER_INFO_ITEM, new Gson().toJson(result.getAsJsonObject("trade")));
                    activity.setResult(OrderDetailWebViewActivity.ORDER_DETAIL_REQUEST_CODE, data);
                    activity.finish();
                }
            });
        }
    }

}
