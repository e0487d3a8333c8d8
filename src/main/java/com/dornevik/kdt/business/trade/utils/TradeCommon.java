/*
 * Fetches one trade's details and opens the comment-edit screen for it. Both fetch paths pick the
 * endpoint from a remote white-list config keyed by the shop's id. They then unwrap the response
 * to its trade, drop null trades and store the result in tradeItem, which getTradeItem returns.
 * setContext must be called first, since the context reference is dereferenced without a null
 * check. Requests are asynchronous, so getTradeItem stays null until one delivers.
 */
package com.dornevik.kdt.business.trade.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.dornevik.kdt.business.trade.entity.OrderDetailConfigEntity;
import com.dornevik.kdt.business.trade.remote.TradeService;
import com.dornevik.kdt.business.trade.remote.response.TradeItemDetailResponse;
import com.dornevik.kdt.business.trade.ui.TradeCommentEditActivity;
import com.dornevik.kdt.medium.biz.trades.TradesItem;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.lang.ref.WeakReference;

import rx.functions.Func1;

/**
 * 通用的订单详情页数据获取
 *
 * Use the {@link TradeCommon#setContext(Context)} method to set the context used by the requests.
 */
public class TradeCommon {
    /**
     * Set by setContext; once its context has been collected, the public methods return without
     * doing anything.
     */
    private WeakReference<Context> contextRef;

    /**
     * Last trade delivered by either fetch; each delivery replaces it and nothing here clears it.
     */
    private TradesItem tradeItem;

    /**
     * 通用的订单详情页数据获取
     *
     * @param tid Tid
     */
    public void fetchTradeItem(String tid) {
        Context context = contextRef.get();
        if (context == null) return;

        Gson gson = new Gson();
        // When the key is absent, the default JSON with isAll false and an empty list is parsed
        // instead.
        String whiteListConfig = ConfigCenter.Companion.get().getString("wsc-app", "order_detail_white_list", "{\"isAll\":false,\"list\":[]}");
        // The parsed config and the shop's id decide between getOrderDetail and getTradeItem.
        OrderDetailConfigEntity config = gson.fromJson(whiteListConfig, OrderDetailConfigEntity.class);

        (OrderDetailConfigEntity.isInWhiteList(config,String.valueOf(ShopManager.getKdtId()))
                ? CarmenServiceFactory.createService(TradeService.class).getOrderDetail(tid,false)
                :  CarmenServiceFactory.createService(TradeService.class).getTradeItem(tid))
                .compose(new RemoteTransformer<TradeItemDetailResponse>(context))
                .map(new Func1<TradeItemDetailResponse, TradesItem>() {
                    @Override
                    public TradesItem call(TradeItemDetailResponse tradeItemDetailResponse) {
                        // Unwraps the trade; the filter below drops null trades, so a response
                        // without one leaves tradeItem as it was.
                        return tradeItemDetailResponse.response.trade;
                    }
                })
                .filter(new Func1<TradesItem, Boolean>() {
                    @Override
                    public Boolean call(TradesItem tradesItem) {
                        return tradesItem != null;
                    }
                })
                .subscribe(new ToastSubscriber<TradesItem>(context) {
                    @Override
                    public void onNext(TradesItem tradesItem) {
                        // Assigned when the asynchronous request completes, not before
                        // fetchTradeItem returns.
                        tradeItem = tradesItem;
                    }
                });
    }

    /**
     * Set a context, the context may belong to an activity or a view.
     * The context is held weakly, so this does not prevent the GC from collecting it.
     *
     * @param ctx the context
     */
    public void setContext(Context ctx) {
        this.contextRef = new WeakReference<>(ctx);
    }


    /**
     * Got the cached trade item
     *
     * @return the trade
     */
    public TradesItem getTradeItem() {
        return tradeItem;
    }

    /**
     * 打开评论页
     *
     * @param tid tid
     */
    public void openTradeComment(String tid) {
        final Context context = contextRef.get();
        if (context == null) return;

        // A cached trade is used as is, whatever tid is passed; tid reaches the request only when
        // nothing is cached.
        if (tradeItem != null) {
            TradeCommentEditActivity.startTradeCommentEditActivity(context, tradeItem, 10000);
        } else {
            fetchTradeForComment(context, tid);
        }
    }

    /**
     * 获取订单详情后打开评论页
     *
     * @param tid Tid
     */
    private void fetchTradeForComment(final Context context, String tid) {
        // Same endpoint choice and mapping as fetchTradeItem, but the context is passed in so the
        // subscriber can open the page.
        Gson gson = new Gson();
        String whiteListConfig = ConfigCenter.Companion.get().getString("wsc-app", "order_detail_white_list", "{\"isAll\":false,\"list\":[]}");
        OrderDetailConfigEntity config = gson.fromJson(whiteListConfig, OrderDetailConfigEntity.class);

        (OrderDetailConfigEntity.isInWhiteList(config,String.valueOf(ShopManager.getKdtId()))
                ? CarmenServiceFactory.createService(TradeService.class).getOrderDetail(tid,false)
                :   CarmenServiceFactory.createService(TradeService.class).getTradeItem(tid))
                .compose(new RemoteTransformer<TradeItemDetailResponse>(context))
                .map(new Func1<TradeItemDetailResponse, TradesItem>() {
                    @Override
                    public TradesItem call(TradeItemDetailResponse tradeItemDetailResponse) {
                        return tradeItemDetailResponse.response.trade;
                    }
                })
                .filter(new Func1<TradesItem, Boolean>() {
                    @Override
                    public Boolean call(TradesItem tradesItem) {
                        return tradesItem != null;
                    }
                })
                .subscribe(new ToastSubscriber<TradesItem>(context) {
                    @Override
                    public void onNext(TradesItem tradesItem) {
                        tradeItem = tradesItem;
                        // Caches the trade so a later call opens the page at once, then opens it
                        // with the same request code as the cached path.
                        TradeCommentEditActivity.startTradeCommentEditActivity(context, tradeItem, 10000);
                    }
                });
    }
}
