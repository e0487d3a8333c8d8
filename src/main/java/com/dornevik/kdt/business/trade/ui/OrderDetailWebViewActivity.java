/*
 * Hosts an order detail web page and answers the page's bridge calls. onCreate resolves the order
 * id, page url, list-item JSON and TradeItem from saved state or from the intent, before the base
 * class reads the url through readUrl. Accepting and rejecting a local order go through
 * LocalOrderService after a permission check. Several events reload the inherited linkUrl through
 * webFragmentHolder: a completed accept, a reject chosen in the dialog, a finished price change,
 * and an activity result with ORDER_DETAIL_REQUEST_CODE. doTradeUser logs the event and opens
 * customer details from the list-item JSON or from TradeDataHolder.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.entity.LocalOrderActionSheetParam;
import com.dornevik.kdt.business.trade.remote.LocalOrderService;
import com.dornevik.kdt.business.trade.remote.response.LocalOrderResponse;
import com.dornevik.kdt.business.trade.remote.response.RejectOrderReasonsResponse;
import com.dornevik.kdt.business.trade.utils.TradeDataHolder;
import com.dornevik.kdt.business.trade.widget.LocalOrderActionDialogCallback;
import com.dornevik.kdt.business.trade.widget.LocalOrderActionSheetDialog;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.biz.trades.TradesItem;
import com.dornevik.kdt.medium.biz.user.fans.FansIntents;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ILocalOrder;
import com.dornevik.kdt.wsc.order.detail.IOrderActionCallback;
import com.dornevik.kdt.wsc.order.detail.IOrderJsActionDataProvider;
import com.dornevik.kdt.wsc.order.entity.TradeItem;
import com.dornevik.kdt.wsc.order.entity.TradeRefundItem;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class OrderDetailWebViewActivity extends TradeWebviewActivity implements ILocalOrder, IOrderJsActionDataProvider, IOrderActionCallback {

    public static final int REQUEST_CODE = 49;
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    /**
     * ModifyPriceFragment sets this as its result code; onActivityResult compares incoming request
     * codes with it.
     */
    public static final int ORDER_DETAIL_REQUEST_CODE = 10000;
    public static final String ORDER_INFO_ITEM = "order_info_item";
    public static final String ORDER_INFO_ITEM_STR = "order_info_item_str";
    public static final String STATE_ORDER_ID = "state_order_id";
    public static final String NICKNAME = "nickname";
    public static final String CODE = "code";
    public static final String FANS_ID = "fans_id";
    public static final String WEBVIEW_LINK_URL = "webview_link_url";
    /**
     * List-item JSON; onRestoreState parses it into tradesItem, and doTradeUser checks it before
     * using that object.
     */
    private String orderInfoItemStr;
    private String webViewUrl;
    /**
     * When not empty, this wins over webViewUrl in readUrl.
     */
    private String orderId;
    private LocalOrderService localOrderService;
    /** The order the list handed over (wsc://order/newdetail), read by the doAction-O order calls. */
    private TradeItem tradeItem;

    @Override
    public TradeItem getTradeItem() {
        return tradeItem;
    }

    @Override
    public TradeRefundItem getRefundTradeItem() {
        return null;
    }

    @Override
    public void onOrderModifyPriceFinish() {
        // Reloads the page so it shows the updated price.
        webFragmentHolder.openUrl(linkUrl);
    }


    /**
     * Puts the url under WEBVIEW_LINK_URL, which onRestoreState reads from the intent as the page
     * url.
     */
    public static void startActivity(Context ctx, String url, String orderId) {
        Intent intent = new Intent(ctx, OrderDetailWebViewActivity.class);
        intent.putExtra(WEBVIEW_LINK_URL, url);
        intent.putExtra(STATE_ORDER_ID, orderId);
        ctx.startActivity(intent);
    }

    @Override
    public void acceptLocalOrder(String orderId) {
        // A user without business permission gets a toast and no request; an empty order id is
        // ignored.
        if (UserPermissionManage.getInstance().hasNoBizPermission()) {
            ToastUtil.showToast(R.string.no_biz_permission);
            return;
        }

        if (!TextUtils.isEmpty(orderId)) {
            confirmOrder(orderId);
        }
    }

    @Override
    public void rejectLocalOrder(String orderId) {
        if (UserPermissionManage.getInstance().hasNoBizPermission()) {
            ToastUtil.showToast(R.string.no_biz_permission);
            return;
        }

        if (!TextUtils.isEmpty(orderId)) {
            rejectOrder(orderId);
        }
    }

    /**
     * Shows a toast when the response carries a Boolean. The page reloads in onComplete whatever
     * that Boolean was.
     */
    private void confirmOrder(String orderId) {
        localOrderService.confirmOrder(orderId)
                .compose(new RemoteTransformer<LocalOrderResponse>(BaseApplicationLike.appInstance()))
                .subscribe(new ToastObserver<LocalOrderResponse>(BaseApplicationLike.appInstance()) {
                    @Override
                    public void onNext(LocalOrderResponse response) {
                        super.onNext(response);

                        if (response != null && response.getResponse() != null) {
                            ToastUtils.showTextToast(OrderDetailWebViewActivity.this, response.getResponse() ? "接单成功" : "接单失败");
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        webFragmentHolder.openUrl(linkUrl);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onResponseError(ErrorResponseException ese) {
                        super.onResponseError(ese);
                    }
                });
    }

    /**
     * Fetches the reject reasons first; the order is rejected in the action sheet, not here.
     */
    private void rejectOrder(String orderId) {

        localOrderService.getRejectOrderReasons()
                .compose(new RemoteTransformer<RejectOrderReasonsResponse>(BaseApplicationLike.appInstance()))
                .subscribe(new ToastObserver<RejectOrderReasonsResponse>(BaseApplicationLike.appInstance()) {
                    @Override
                    public void onNext(RejectOrderReasonsResponse response) {
                        super.onNext(response);

                        // With a non-empty reason list, opens the action sheet for this order; an
                        // empty or missing list shows a failure toast instead.
                        if (response != null && response.getResponse() != null && response.getResponse().size() > 0) {
                            LocalOrderActionSheetDialog dialog = LocalOrderActionSheetDialog.newInstance(
                                    new LocalOrderActionSheetParam(
                                            "请选择拒单原因",
                                            response.getResponse(),
                                            orderId
                                    )
                            );
                            // The page reloads only after the dialog reports a rejection, so
                            // cancelling the sheet leaves it as it is.
                            dialog.setCallback(new LocalOrderActionDialogCallback() {
                                @Override
                                public void onOrderRejected() {
                                    webFragmentHolder.openUrl(linkUrl);
                                }
                            });
                            dialog.show(getSupportFragmentManager(), "");
                        } else {
                            ToastUtils.showResToast(OrderDetailWebViewActivity.this, R.string.failed_to_get_reject_order_reasons);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onResponseError(ErrorResponseException ese) {
                        super.onResponseError(ese);
                    }
                });
    }

    /**
     * Built from orderInfoItemStr at the end of onRestoreState; Gson returns null for a null
     * string.
     */
    private TradesItem tradesItem;

    @Override
    public void doTradeUser() {
        super.doTradeUser();
        // Simplified shops skip both the logging and the customer page.
        if (!ShopManager.isSimplified()) {
            //订单->进入客户 日志
            HashMap properties = new HashMap<>();
            properties.put("userid", AccountsManager.getLastAccount());
            properties.put("kdtid", ShopManager.getKdtId());
            properties.put("roletype", ShopManager.getRoleType());
            properties.put("sourceType", "ZCustomModule");
            AnalyticsAPI.with(this).eventId("CUSTOM_ENTRY_ORDER")
                    .eventType("click")
                    .pageType("com.dornevik.kdt.business.trade.ui.OrderDetailWebViewActivity")
                    .description("订单进入客户详情")
                    .properties(properties)
                    .track();
            // Prefers the list item passed in, then TradeDataHolder's item; with neither, no page
            // opens.
            if (orderInfoItemStr != null) {
                ZanAnalytics.getInstance().onPageEnd(this, "order.detail.user");
                FansIntents.openDetail(this, tradesItem.toFansInfo());
            } else if (TradeDataHolder.getInstance(this).getTradeItem() != null) {
                //统计
                ZanAnalytics.getInstance().onPageEnd(this, "order.detail.user");
                FansIntents.openDetail(this, TradeDataHolder.getInstance(this).getTradeItem().toFansInfo());
            }
        }
    }

    /**
     * The order detail url built from orderId wins; otherwise the passed url is used. Both get
     * their access token replaced.
     */
    @Override
    protected String readUrl(Intent intent) {
        if (!TextUtils.isEmpty(orderId)) {
            return UrlUtils.replaceAccessToken(WapUrls.getOrderDetailUrl(orderId));
        } else {
            return UrlUtils.replaceAccessToken(webViewUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ORDER_DETAIL_REQUEST_CODE) {
            webFragmentHolder.openUrl(linkUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order id and url must be known before the base class reads the url to open.
        onRestoreState(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Created after super.onCreate; the accept and reject calls depend on this service.
        localOrderService = CarmenServiceFactory.createService(LocalOrderService.class);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the resolved values, so a restore reads them back from this bundle and skips the
        // intent fallbacks.
        outState.putString(STATE_ORDER_ID, orderId);
        outState.putString(WEBVIEW_LINK_URL, webViewUrl);
        outState.putString(ORDER_INFO_ITEM_STR, orderInfoItemStr);
        outState.putParcelable("trade_item", tradeItem);
    }

    /**
     * Saved state, when present, is used as it stands. A first launch reads the intent instead.
     */
    protected void onRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString(STATE_ORDER_ID);
            webViewUrl = savedInstanceState.getString(WEBVIEW_LINK_URL);
            orderInfoItemStr = savedInstanceState.getString(ORDER_INFO_ITEM_STR);
            tradeItem = savedInstanceState.getParcelable("trade_item");
        } else {
            Intent intent = getIntent();
            orderId = intent.getStringExtra(EXTRA_ORDER_ID);
            webViewUrl = intent.getStringExtra(WEBVIEW_LINK_URL);
            orderInfoItemStr = intent.getStringExtra(ORDER_INFO_ITEM);
            // wsc://order/newdetail names the order as "order_no" or in "trade_item", or gives
            // the page as "order_detail_url".
            tradeItem = intent.getParcelableExtra("trade_item");
            // Used only when extra_order_id was absent; the TradeItem's order number wins over
            // "order_no".
            if (TextUtils.isEmpty(orderId)) {
                orderId = tradeItem != null ? tradeItem.getOrderNo() : intent.getStringExtra("order_no");
            }
            if (TextUtils.isEmpty(webViewUrl)) {
                webViewUrl = intent.getStringExtra("order_detail_url");
            }
        }
        tradesItem = new Gson().fromJson(orderInfoItemStr, TradesItem.class);
    }
}
