/*
 * Fetches one trade's details by trade number and adds a TransactionDetailLayout to the container
 * for each record in the reply's trade_detail array. newInstance sets the trade number and the
 * fallback status on fields. onSaveInstanceState saves them and onCreate reads them back; onCreate
 * also creates the trade service. onCreateView must have run before a reply arrives, since onNext
 * adds views to the container it found there.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.component.TransactionDetailLayout;
import com.dornevik.kdt.business.wallet.entity.PayTradeEntity;
import com.dornevik.kdt.business.wallet.remote.TradeService;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.DigitUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

/**
 * 交易详情: one block per record of the trade.
 */
public class TransactionDetailFragment extends BaseDataFragment {

    /**
     * Not stored in the fragment arguments, so after the system recreates the fragment, this field
     * and status come only from the saved state bundle.
     */
    private String tradeNo;
    /**
     * Shown for any record whose own state name is empty.
     */
    private String status;
    private ViewGroup container;
    private TradeService tradeService;

    public static TransactionDetailFragment newInstance(String tradeNo, String status) {
        TransactionDetailFragment fragment = new TransactionDetailFragment();
        fragment.tradeNo = tradeNo;
        fragment.status = status;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A newly made fragment has no saved state and keeps the fields that newInstance set. A
        // recreated one starts with them null and takes them from the bundle.
        if (null != savedInstanceState) {
            tradeNo = savedInstanceState.getString("state_param_trade_no_key");
            status = savedInstanceState.getString("state_param_status_key");
        }
        tradeService = CarmenServiceFactory.createService(TradeService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_transaction_detail, container, false);
        // The field shares its name with the parameter, hence the this. prefix; it holds the inner
        // detail container, not the parent that was passed in.
        this.container = (ViewGroup) mainView.findViewById(R.id.transaction_detail_container);
        return mainView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state_param_trade_no_key", tradeNo);
        outState.putString("state_param_status_key", status);
    }

    @Override
    protected void loadFirstData() {
        showProgress();
        // The raw JSON object is passed on so the records can be parsed one by one below.
        tradeService.getTradeDetail(tradeNo).compose(new RemoteTransformer<CommonJsonObjectResponse>(getActivity())).map(new Function<CommonJsonObjectResponse, JsonObject>() {
            @Override
            public JsonObject apply(CommonJsonObjectResponse commonJsonObjectResponse) throws Exception {
                return commonJsonObjectResponse.resp;
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                hideProgress();
            }
        }).subscribe(new ToastObserver<JsonObject>(getActivity()) {
            @Override
            public void onResponseError(ErrorResponseException remoteException) {
                super.onResponseError(remoteException);
                hideProgress();
            }

            @Override
            public void onNext(JsonObject resp) {
                // A missing body, or a reply without trade_detail, adds nothing to the screen.
                if (null == resp || !resp.has("trade_detail")) {
                    return;
                }
                JsonArray detailArray = resp.get("trade_detail").getAsJsonArray();
                Gson gson = new Gson();
                // Each element is parsed into a PayTradeEntity with Gson and its view is appended,
                // keeping the order of the reply.
                for (int i = 0; i < detailArray.size(); ++i) {
                    container.addView(createDetailView(gson.fromJson(detailArray.get(i), PayTradeEntity.class)));
                }
            }
        });
    }

    private View createDetailView(PayTradeEntity detail) {
        TransactionDetailLayout layout = new TransactionDetailLayout(activity);
        layout.setMoneyTitleText(detail.typeName);
        // in_out 1 is income (green), 2 money paid out.
        boolean income = 1 == detail.inOut;
        layout.setMoneyText((income ? "+" : "-") + DigitUtils.formatStringTwoDecimals(detail.money));
        layout.setMoneyTextColor(income ? Color.parseColor("#FF45A110") : Color.parseColor("#FF323233"));
        layout.setTransFromToText(detail.fromTo);
        // Uses the record's stateName, or the status given to newInstance when that is empty.
        layout.setTransStatusText(TextUtils.isEmpty(detail.stateName) ? status : detail.stateName);
        layout.setStartTimeText(formatTime(detail.createTime));
        layout.setFinishTimeText(formatTime(detail.updateTime));
        layout.setPayTypeText(detail.tradeChannel);
        // A missing order name falls back to the default order number label, and a missing tid
        // falls back to the trade number.
        layout.setOrderNoTitleText(TextUtils.isEmpty(detail.orderName)
                ? getString(R.string.transaction_detail_order_no) : detail.orderName);
        layout.setOrderNoText(TextUtils.isEmpty(detail.tid) ? detail.tradeNo : detail.tid);
        // The item name row's visibility follows whether itemName is non-empty.
        layout.setItemNameLayoutVisibility(!TextUtils.isEmpty(detail.itemName));
        layout.setItemNameText(detail.itemName);
        return layout;
    }

    /** Times come as unix seconds in a string; anything else is shown as sent. */
    private static String formatTime(String unixSeconds) {
        if (TextUtils.isEmpty(unixSeconds)) {
            return "";
        }
        try {
            // "1500000000" is parsed and formatted as a date-time. Text such as "soon", or digits
            // too large for a long, throw NumberFormatException and are returned unchanged.
            return DateUtils.formatUnixDateTime(Long.parseLong(unixSeconds));
        } catch (NumberFormatException e) {
            return unixSeconds;
        }
    }
}
