/*
 * Handles the "gotoNative" bridge call, where the parsed page string picks a native destination.
 * Trade pages go to the hosting Context through a per-action interface and are skipped when the
 * Context lacks that interface. Cashier, order-list and every unmatched page are opened through
 * ZanURLRouter, and app login is signalled by a local broadcast. In the default branch the page
 * value itself becomes the route URL, so page may be either a keyword or a full URL.
 */
package com.dornevik.kdt.medium.web.jsbridge.subscribers;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeSendGoods;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeClose;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeMemo;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeChangePrice;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeActvieRefund;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeUser;
import com.tencent.smtt.sdk.WebView;
import com.youzan.x5web.JsTrigger;
import com.youzan.jsbridge.method.JsMethodCompat;
import com.youzan.mobile.zanrouter.ZanURLRouter;

public class GotoNativeSubscriber extends BaseSubscriber {
    @Override
    public String getName() {
        return "gotoNative";
    }

    @Override
    public void handle(WebView view, JsMethodCompat methodCompat, JsTrigger callback) {
        Context context = view.getContext();
        Params params = parseParams(methodCompat.getParams(), Params.class);
        // page must be non-null for the String switch. The order-list case matches only that exact
        // string, query included; any other spelling falls to the default router path.
        switch (params.page) {
            case "trade_user":
                openTradeUser(context);
                break;
            case "cashier_manage":
                openCashier(context);
                break;
            case "trade_send_goods":
                sendGoods(context);
                break;
            case "trade_memo":
                //填写订单备注
                tradeMemo(context, params.orderNo);
                break;
            case "trade_close":
                //关闭交易
                closeTrade(context);
                break;
            case "trade_change_price":
                //商家改价
                changeTradePrice(context);
                break;
            case "trade_active_refund":
                //商家主动退款
                tradeActiveRefund(context, params.orderNo);
                break;
            case "appLogin":
                sendLoginBroadcast(context);
                break;
            case "wsc://order/orderlist?type=feedback":
                openTradeOrderList(context);
                break;
            default:
                String data = "";
                if (params.data != null) {
                    data = params.data.toString();
                }
                ZanURLRouter.from(context)
                        .setAction(Intent.ACTION_VIEW)
                        .url(params.page)
                        .putExtra("data", data)
                        .navigate();
                break;
        }
    }

    private void tradeActiveRefund(Context context, String orderNo) {
        if (context instanceof ITradeActvieRefund) {
            ((ITradeActvieRefund) context).doTradeActvieRefund(orderNo);
        }

    }

    /**
     * LocalBroadcastManager delivers only within this process, so the login action must be
     * listened for through the same manager.
     */
    private void sendLoginBroadcast(Context context) {
        Intent intent = new Intent("com.dornevik.account.action.LOGIN");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void changeTradePrice(Context context) {
        if (context instanceof ITradeChangePrice) {
            ((ITradeChangePrice) context).doTradeChangePrice();
        }

    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target activity to the
     * front of its task instead of starting another instance.
     */
    private void openCashier(Context context) {
        ZanURLRouter.from(context)
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .url("wsc://cashier/cashdesk").navigate();
    }

    private void openTradeUser(Context context) {
        if (context instanceof ITradeUser) {
            ((ITradeUser) context).doTradeUser();
        }
    }

    private void sendGoods(Context context) {
        if (context instanceof ITradeSendGoods) {
            ((ITradeSendGoods) context).doSendGoods();
        }
    }

    private void tradeMemo(Context context, String data) {
        if (context instanceof ITradeMemo) {
            ((ITradeMemo) context).doTradeMemo(data);
        }
    }

    private void closeTrade(Context context) {
        if (context instanceof ITradeClose) {
            ((ITradeClose) context).doTradeClose();
        }
    }

    /**
     * Uses the same flag as the cashier route and adds a JUMP_TO_TAB extra of 2 for the receiving
     * list screen to read.
     */
    private void openTradeOrderList(Context context) {
        ZanURLRouter.from(context)
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("TradesListPagerContainerActivity_JUMP_TO_TAB", 2)
                .url("wsc://trade/order/list").navigate();
    }

    @Keep
    private static final class Params {
        @SerializedName("page")
        public String page;

        /**
         * Typed Object so that the page can send any JSON value; it is read only in the default
         * branch.
         */
        @SerializedName("data")
        public Object data;

        /**
         * 填写订单备注的参数
         */
        @SerializedName("order_no")
        public String orderNo;
    }
}
