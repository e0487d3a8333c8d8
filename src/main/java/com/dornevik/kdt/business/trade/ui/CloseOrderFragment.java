/*
 * Loads one order by the id in its arguments and shows the buyer, creation time, status, goods,
 * freight and postage. The user picks a close reason through ChooseCloseReasonActivity (request
 * code 0). Confirming then submits the close through TradeTask and finishes the host activity on
 * success. Tapping the payer row opens customer details and records an analytics click. The loaded
 * trade (tradesItem) and the chosen reason (closeReason) are the shared state: submitting needs
 * both, and the payer row needs the trade.
 */
package com.dornevik.kdt.business.trade.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.component.GoodsItemView;
import com.dornevik.kdt.business.trade.entity.CloseReasonModel;
import com.dornevik.kdt.business.trade.entity.OrderDetailConfigEntity;
import com.dornevik.kdt.business.trade.remote.TradeService;
import com.dornevik.kdt.business.trade.remote.response.TradeItemDetailResponse;
import com.dornevik.kdt.business.trade.task.TradeTask;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.biz.trades.TradeGoodsListItemEntity;
import com.dornevik.kdt.medium.biz.trades.TradesItem;
import com.dornevik.kdt.medium.biz.user.fans.FansIntents;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public class CloseOrderFragment extends BaseDataFragment implements View.OnClickListener {
    /**
     * Stays null until the picker returns a result. While it is null, confirm only shows a notice.
     */
    private CloseReasonModel closeReason;
    private View contentContainer;
    private View reasonContainer;
    private View payerContainer;
    private TextView tradeNameText;
    private TextView reasonText;
    private TextView freightText;
    private TextView payerNameText;
    private TextView orderStatusText;
    private TextView payTimeText;
    private TextView postFeeText;
    private LinearLayout goodsContainer;
    private View closeOkButton;
    /**
     * Created lazily and appended to on each successful load.
     */
    private List<TradeGoodsListItemEntity> goodsList;
    /**
     * Set only when the detail request delivers a non-null trade. submitClose refuses to run while
     * it is null.
     */
    private TradesItem tradesItem;
    /**
     * Maps a trade status string to a string resource. Statuses that are not in the map leave the
     * status text as it is.
     */
    private static final Map<String, Integer> statusTextMap = new HashMap<>();
    private TextView mergeOrderCloseText;
    public static CloseOrderFragment dispatchLoad() {
        return new CloseOrderFragment();
    }

    private void submitClose(int reasonId) {
        // Guards against confirming before the order detail has loaded.
        if(this.tradesItem == null) {
            ToastUtils.showResToast(this.getActivity(), R.string.order_info_incomplete);
        } else {
            TradeTask task = new TradeTask();
            Map<String, String> formData = new HashMap();
            formData.put("tid", this.tradesItem.tid);
            // Sends the reason id as a decimal string, so id 5 becomes "5".
            formData.put("close_reason_id", String.valueOf(reasonId));
            task.closeTrade(this.getContext(), formData, new BaseTaskCallback<Boolean>() {
                @Override
                public void onResponse(Boolean result, int code) {
                    // Counts as success only when the fragment still has a context and the task
                    // reports true. Every other case shows the failure toast.
                    if (CloseOrderFragment.this.getContext() != null && result) {
                        ToastUtils.showResToast(CloseOrderFragment.this.getActivity(), R.string.close_order_success);
                        // Finishing the host activity closes the whole close-order screen.
                        CloseOrderFragment.this.getActivity().finish();
                    } else {
                        ToastUtil.showToastText(CloseOrderFragment.this.getActivity(), "关闭失败");
                    }

                }
            });
        }
    }

    private void showGoods(List<TradeGoodsListItemEntity> goods) {
        // The content container is made visible only here. A null goods list therefore leaves its
        // visibility unchanged.
        if(goods != null) {
            for(int i = 0; i < goods.size(); ++i) {
                GoodsItemView view = new GoodsItemView(this.getActivity(), goods.get(i));
                view.setSended(false);
                view.setCheckBoxVisibility(false);
                // Views are appended without clearing the container first.
                this.goodsContainer.addView(view);
            }
            this.contentContainer.setVisibility(View.VISIBLE);
        }
    }

    private void loadOrderDetail(String orderId) {
        this.showProgressBar();
        // Reads a JSON whitelist from remote config. The default string parses to a whitelist with
        // isAll false and an empty list.
        String gsonString = ConfigCenter.Companion.get().getString("wsc-app", "order_detail_white_list", "{\"isAll\":false,\"list\":[]}");
        Gson gson = new Gson();
        OrderDetailConfigEntity orderDetailConfigEntity = gson.fromJson(gsonString, OrderDetailConfigEntity.class);
        String kdtId = String.valueOf(ShopManager.getKdtId());
        // Whitelist membership is decided by the current shop's id in string form.
        boolean isInWhiteList = OrderDetailConfigEntity.isInWhiteList(orderDetailConfigEntity, kdtId);
        TradeService apiService = isInWhiteList ? CarmenServiceFactory.createService(TradeService.class) : CarmenServiceFactory.createService(TradeService.class);

        (isInWhiteList ? apiService.getOrderDetail(orderId, false) : apiService.getTradeItem(orderId))
                .compose(new RemoteTransformer<TradeItemDetailResponse>(this.getContext())).map(new Func1<TradeItemDetailResponse, TradesItem>() {
            @Override
            public TradesItem call(TradeItemDetailResponse tradeItemDetailResponse) {
                // Unwraps the envelope down to the trade itself.
                return tradeItemDetailResponse.response.trade;
            }
        }).subscribe(new ToastSubscriber<TradesItem>(this.getContext()) {
            @Override
            public void onNext(TradesItem tradesItem) {
                // Drops the result if the fragment has been detached while the request was in
                // flight.
                if(CloseOrderFragment.this.getActivity() == null) {
                    return;
                }
                if(tradesItem != null) {
                    // Stored so that submitClose and the payer row can use it later.
                    CloseOrderFragment.this.tradesItem = tradesItem;
                    if(tradesItem.orders != null) {
                        if(CloseOrderFragment.this.goodsList == null) {
                            CloseOrderFragment.this.goodsList = new ArrayList();
                        }

                        CloseOrderFragment.this.goodsList.addAll(tradesItem.orders);
                    }
                    //绑定订单
                    CloseOrderFragment.this.bindOrder(tradesItem);
                    //显示多商品
                    CloseOrderFragment.this.showGoods(CloseOrderFragment.this.goodsList);

                    //判断是否是合单交易，如果是则显示合单交易提示文案
                    if (!TextUtils.isEmpty(tradesItem.kdtDimensionCombineId)) {
                        // A non-empty combine id marks a merged trade, which shows the
                        // merged-order notice.
                        mergeOrderCloseText.setVisibility(View.VISIBLE);
                    } else {
                        mergeOrderCloseText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                CloseOrderFragment.this.hideProgressBar();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                CloseOrderFragment.this.hideProgressBar();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the reason picker.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Keeps the chosen reason so that confirm can submit its id and the next picker launch
            // can preselect it.
            this.closeReason = data.getParcelableExtra("extra_close_reason");
            this.reasonText.setText(this.closeReason.reason);
        }

    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);

        int id = v.getId();
        if(id == R.id.fragment_trades_close_ok) {
            // Without a reason, no request is sent. A dismissable notice is shown instead.
            if(this.closeReason == null) {
                DialogUtils.showResMessageNoListener(this.getContext(), R.string.trade_close_no_choose_reason_notice, R.string.confirm, true);
                return;
            }

            this.submitClose(this.closeReason.id);
        } else {
            Intent intent;
            if(id == R.id.fragment_trade_close_reason_rlayout) {
                intent = new Intent(this.getContext(), ChooseCloseReasonActivity.class);
                Bundle args = new Bundle();
                // The current reason may be null, and the picker then highlights nothing.
                args.putParcelable("extra_close_reason", this.closeReason);
                intent.putExtras(args);
                // Request code 0 is the value onActivityResult checks for.
                this.startActivityForResult(intent, 0);
            } else if(id == R.id.fragment_trade_close_payer_container) {
                // Converts the loaded trade into customer info for the detail screen.
                FansIntents.openDetail(this.getContext(), this.tradesItem.toFansInfo());

                //添加数据分析打点
                HashMap<String, Object> extraParams = new HashMap<>();
                // These parameters go with the analytics click event, tagged with the account,
                // shop, role and source.
                extraParams.put("userid", AccountsManager.getLastAccount());
                extraParams.put("kdtid", ShopManager.getKdtId());
                extraParams.put("roletype", ShopManager.getRoleType());
                extraParams.put("sourceType", "ZCustomModule");

                AnalyticsAPI.with(getActivity())
                        .eventId("CUSTOM_ENTRY_ORDER")
                        .eventType("click")
                        .pageType("com.dornevik.kdt.business.trade.ui.CloseOrderFragment")
                        .description("订单进入客户详情")
                        .params(extraParams).track();
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View container1 = inflater.inflate(R.layout.fragment_trade_close_main, container, false);
        this.payerContainer = container1.findViewById(R.id.fragment_trade_close_payer_container);
        this.tradeNameText = (TextView)container1.findViewById(R.id.fragment_trade_close_tradename);
        this.reasonText = (TextView)container1.findViewById(R.id.fragment_trade_close_reason_tv);
        this.freightText = (TextView)container1.findViewById(R.id.fragment_trade_close_goods_freight);
        this.payerNameText = (TextView)container1.findViewById(R.id.fragment_trade_close_payer_name);
        this.payTimeText = (TextView)container1.findViewById(R.id.fragment_trade_close_pay_time);
        this.orderStatusText = (TextView)container1.findViewById(R.id.fragment_trade_close_order_status);
        this.contentContainer = container1.findViewById(R.id.content_container);
        this.goodsContainer = (LinearLayout)container1.findViewById(R.id.fragment_trade_close_main_goods_container);
        this.postFeeText = (TextView)container1.findViewById(R.id.fragment_trade_close_goods_postfree);
        this.reasonContainer = container1.findViewById(R.id.fragment_trade_close_reason_rlayout);
        this.closeOkButton = container1.findViewById(R.id.fragment_trades_close_ok);
        this.mergeOrderCloseText = (TextView)container1.findViewById(R.id.merge_order_close_text);

        return container1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // CloseOrderActivity puts this key into the arguments from its intent extras.
        String orderId = this.getArguments().getString("extra_order_id");
        this.loadOrderDetail(orderId);
        // Shows the order id right away, before the detail request completes.
        this.tradeNameText.setText(orderId);
        this.reasonContainer.setOnClickListener(this);
        this.closeOkButton.setOnClickListener(this);
        this.payerContainer.setOnClickListener(this);
    }

    private void bindOrder(TradesItem tradesItem) {
        this.payerNameText.setText(tradesItem.buyerNick);
        this.payTimeText.setText(tradesItem.created);
        if(statusTextMap.containsKey(tradesItem.status)) {
            // Unboxes the stored resource id so the int overload of setText resolves it as a
            // string resource.
            this.orderStatusText.setText(statusTextMap.get(tradesItem.status).intValue());
        }

        // Fills the freight format string with the item count and the payment. For example, num 2
        // and payment 39.9 are passed as Integer 2 and Double 39.9.
        this.freightText.setText(String.format(this.getString(R.string.trade_close_goods_freight), new Object[]{Integer.valueOf(tradesItem.num), Double.valueOf(tradesItem.payment)}));
        // A postage of 0 or less shows the free-delivery label inside full-width parentheses. Any
        // positive value, such as 8.0, is formatted into the delivery-fee string.
        this.postFeeText.setText(tradesItem.postFee <= 0.0D?"（" + this.getString(R.string.delivery_fee_free) + "）":String.format(this.getString(R.string.trades_delivery_fee), new Object[]{Double.valueOf(tradesItem.postFee)}));
    }

    static {
        statusTextMap.put("WAIT_SELLER_SEND_GOODS", Integer.valueOf(R.string.trades_list_item_wait_seller_send_goods));
        statusTextMap.put("WAIT_BUYER_CONFIRM_GOODS", Integer.valueOf(R.string.trades_list_item_wait_buyer_confirm_goods));
        statusTextMap.put("TRADE_BUYER_SIGNED", Integer.valueOf(R.string.trades_list_item_trade_buyer_signed));
        statusTextMap.put("WAIT_BUYER_PAY", Integer.valueOf(R.string.trades_list_item_all_wait_pay));
        statusTextMap.put("TRADE_CLOSED_BY_USER", Integer.valueOf(R.string.already_closed));
        // TRADE_CLOSED_BY_USER and TRADE_CLOSED both display the same already-closed text.
        statusTextMap.put("TRADE_CLOSED", Integer.valueOf(R.string.already_closed));
        statusTextMap.put("TRADE_NO_CREATE_PAY", Integer.valueOf(R.string.trades_list_item_no_create_pay));
    }
}
