/*
 * Loads one trade's detail records by trade number, adds a RevenueDetailLayout row for each
 * record, and offers a button that opens the order detail page. The order number for that page
 * comes from the order_number parameter of the returned detail_url. When that is empty, it comes
 * from the tid of the first record whose type is 10. tradeNo and goodsName are set by newInstance
 * and carried across recreation through the saved-state bundle.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.component.RevenueDetailLayout;
import com.dornevik.kdt.business.wallet.entity.PayTradeEntity;
import com.dornevik.kdt.business.wallet.remote.TradeService;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.wsc.order.detail.OrderDetailRouter;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

/**
 * 待结算金额-详情
 */
public class ForSettlementAmountDetailFragment extends BaseDataFragment {

    /**
     * Query-parameter name searched for in detail_url. Both showing the button and extracting the
     * number depend on it.
     */
    private final String orderNumberKey = "order_number";
    // 接口参数
    private String tradeNo = null;
    private String goodsName = null;
    // 交易记录item的布局
    private ViewGroup container;
    // 交易详情接口返回的订单链接
    private String detailUrl;
    private Button detailButton;
    private TradeService tradeService;
    // type为10的交易记录的tid，作为备用订单编号
    private String tradeId = null;

    @Override
    protected void loadFirstData() {
        loadDetail();
    }

    /**
     * 获取交易详情列表
     */
    private void loadDetail() {
        // The spinner is hidden on completion and again on a response error, so both endings clear
        // it.
        showProgress();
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

                if (null != resp) {
                    boolean isTypeTen = false;
                    JsonArray detailArray = resp.get("trade_detail").getAsJsonArray();

                    PayTradeEntity detail;
                    int size = detailArray.size();
                    Gson gson = new Gson();
                    for (int i = 0; i < size; ++i) {
                        detail = gson.fromJson(detailArray.get(i), PayTradeEntity.class);
                        // Each record is appended as a new row. The last argument is true only for
                        // the first record, where i == 0.
                        container.addView(new RevenueDetailLayout(activity, detail, goodsName, i == 0));

                        // Once a type-10 record is found the flag stops further updates, so
                        // tradeId keeps the first match. For types 3, 10, 5 it ends as the second
                        // record's tid.
                        if (!isTypeTen) {
                            isTypeTen = 10 == detail.type;// 有类型是10的情况,就要以此type的tid为订单编号了
                            tradeId = isTypeTen ? detail.tid : "";
                        }
                    }

                    // 获取订单链接
                    detailUrl = resp.get("detail_url").getAsString();
                    // 有type为10的记录或链接中含订单号时显示按钮
                    isTypeTen = isTypeTen || detailUrl.contains(orderNumberKey);
                    // For example, no type-10 record and a URL without order_number hide the
                    // button.
                    detailButton.setVisibility(isTypeTen ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    /**
     * 抽取订单号；url里面不包含就返回空
     */
    private String extractOrderNumber(String url) {
        // A match at index 0 is treated as absent, since only index > 0 is accepted.
        int index = url.indexOf(orderNumberKey);
        String result = "";
        if (index > 0) {
            // 12表示orderNumberKey字符串的长度， 1表示"="号
            result = url.substring(index + 12 + 1);

            // For a detail_url ending in order_number=E1&k=v, the part after the equals sign is
            // E1&k=v, and cutting at the first & leaves E1. With no & the whole tail is kept.
            index = result.indexOf("&");
            if (index > 0) {
                result = result.substring(0, result.indexOf("&"));
            }
        }
        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the fields set by newInstance when the fragment is recreated. On a first create
        // they are already set.
        if (null != savedInstanceState) {
            tradeNo = savedInstanceState.getString("state_param_trade_no_key");
            goodsName = savedInstanceState.getString("state_param_goods_name_key");
        }
        tradeService = CarmenServiceFactory.createService(TradeService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_revenue_detail, container, false);

        detailButton = (Button) mainView.findViewById(R.id.fragment_revenue_detail_see_detail_button);
        this.container = (ViewGroup) mainView.findViewById(R.id.fragment_revenue_detail_container);

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // extractOrderNumber runs on each click against the detailUrl from the last
                // response. An empty result falls back to tradeId.
                String orderNumber = TextUtils.isEmpty(extractOrderNumber(detailUrl)) ? tradeId : extractOrderNumber(detailUrl);
                OrderDetailRouter.gotoOrderDetailPage(ForSettlementAmountDetailFragment.this.getContext(),
                                                    orderNumber, ShopManager.getKdtId());
            }
        });
        return mainView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putString("state_param_trade_no_key", tradeNo);
        outState.putString("state_param_goods_name_key", goodsName);
    }

    public static ForSettlementAmountDetailFragment newInstance(String tradeNo, String goodsName) {
        ForSettlementAmountDetailFragment fragment = new ForSettlementAmountDetailFragment();
        // The fields are assigned directly rather than through arguments, so onSaveInstanceState
        // is what keeps them across recreation.
        fragment.tradeNo = tradeNo;
        fragment.goodsName = goodsName;
        return fragment;
    }
}
