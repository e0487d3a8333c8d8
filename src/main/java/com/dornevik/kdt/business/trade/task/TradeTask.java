/*
 * Issues trade-related gateway requests through BaseTask. Each method builds a RequestApi for a
 * gateway path with buildCarmenApi, adds the body params, sets the JSON path whose value reaches
 * the typed callback, and runs it through one of BaseTask's execute variants. The category and
 * list methods first read gray-release switches from ConfigCenter to choose between an older and a
 * newer endpoint, and fall back to a fixed choice when the config can't be read or parsed.
 * getTradeList also writes extra entries into the caller's params map, so that map must be mutable
 * and non-null.
 */
package com.dornevik.kdt.business.trade.task;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.kdt.business.trade.entity.KdtWhiteListEntity;
import com.dornevik.kdt.business.trade.entity.MultiStoreStateEntity;
import com.dornevik.kdt.business.trade.entity.OrderListConfigEntity;
import com.dornevik.kdt.business.trade.entity.PriceLastUpdateEntity;
import com.dornevik.kdt.business.trade.entity.TradeCategoryEntity;
import com.dornevik.kdt.business.trade.entity.TradesListEntity;
import com.dornevik.kdt.medium.biz.trades.TradesItem;
import com.dornevik.kdt.medium.http.BaseTask;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.config.ConfigCenter;

import java.util.List;
import java.util.Map;

public class TradeTask extends BaseTask {


    /**
     * Posts the remark and hands the callback the value found at response.trade, which is declared
     * here as Boolean.
     */
    public void remarkTrade(Context context, Map<String, String> params, final BaseTaskCallback<Boolean> callback) {

        final RequestApi requestApi = buildCarmenApi("wsc.app.order/1.0.0/remark");
        requestApi.addBodyParams(params);
        requestApi.setJsonPath("response", "trade");
        requestApi.setMethod("POST");
        execute(context, requestApi, callback);
    }

    public void getPriceLastUpdate(Context context, Map<String, String> params,
                                   final BaseTaskCallback<PriceLastUpdateEntity> callback) {
        final RequestApi requestApi = buildCarmenApi("kdt.trade.price.lastupdate/1.0.0/get");
        requestApi.addBodyParams(params);
        requestApi.setJsonPath("response");
        requestApi.setMethod("POST");
        execute(context, requestApi, callback);
    }

    /**
     * Chooses the categories endpoint per shop. The new path is used when the whitelist has isAll
     * set or lists this shop's kdt id as a string; otherwise the old path is used. Any exception
     * while reading or parsing leaves shouldUseNewApi at its initial true, so a failure selects
     * the new path. Example: isAll false, a list holding "123" and kdtId 123 give
     * wsc.app.trade.categories/1.0.0/get.
     */
    public void getTradeCategories(Context context, Map<String, String> params,
                                   final BaseTaskCallback<List<TradeCategoryEntity>> callback) {
        String apiPath;
        boolean shouldUseNewApi = true;
        try {
            //灰度配置，为空时使用老API
            String valueString = ConfigCenter.Companion.get().getString("wsc-app", "order_categories_white_list", "{\"isAll\":false,\"list\":[]}");
            KdtWhiteListEntity kdtWhiteListEntity = new Gson().fromJson(valueString, KdtWhiteListEntity.class);
            shouldUseNewApi = kdtWhiteListEntity.isAll ||  kdtWhiteListEntity.kdtIds.contains(String.valueOf(ShopManager.getKdtId()));
        } catch (Exception e) {
        }
        if (shouldUseNewApi) {
            apiPath = "wsc.app.trade.categories/1.0.0/get";
        } else {
            apiPath = "kdt.tradecategories/1.0.0/get";
        }

        final RequestApi requestApi = buildCarmenApi(apiPath);
        // params may be null here; the request is then sent with no body params.
        if (params != null) {
            requestApi.addBodyParams(params);
        }
        requestApi.setJsonPath("response", "categories");
        // Runs with TaskErrorNoticeMode.NONE rather than the default notice mode that execute
        // uses.
        executeRequest(context, requestApi, true, callback, TaskErrorNoticeMode.NONE);
    }

    public void closeTrade(Context context, Map<String, String> params, final BaseTaskCallback<Boolean> callback) {
        final RequestApi requestApi = buildCarmenApi("kdt.trade/2.0.0/close");
        requestApi.addBodyParams(params);
        requestApi.setJsonPath("response", "is_success");
        requestApi.setMethod("POST");
        execute(context, requestApi, callback);
    }

    /**
     * 方法已过期，待更新
     */
    @Deprecated
    public void getTradeDetail(Context context, Map<String, String> params, final BaseTaskCallback<TradesItem> callback) {
        final RequestApi requestApi = buildCarmenApi("kdt.trade/1.0.0/get");
        requestApi.addBodyParams(params);
        requestApi.setJsonPath("response", "trade");
        requestApi.setMethod("POST");
        execute(context, requestApi, callback);
    }

    /**
     * Reads the whole "response" object as a JsonObject, so callers pick out whatever fields the
     * update returns.
     */
    public void updatePrice(Context context, Map<String, String> params, final BaseTaskCallback<JsonObject> callback) {
        final RequestApi requestApi = buildCarmenApi("kdt.trade.price/1.0.0/update");
        requestApi.addBodyParams(params);
        requestApi.setJsonPath("response");
        requestApi.setMethod("POST");
        execute(context, requestApi, callback);
    }

    /**
     * Chooses the endpoint in two stages. First, the whitelist: non-chain shops use
     * youzan.trades.sold/3.0.0/get unless isAll is set or their kdt id is listed, which switches
     * them to wsc.app.order.list/1.0.1/get. Second, the role: chain shops (isShopRoleOneOrTwo)
     * keep wsc.app.order.list, and also send head_kdt_id when use_chain_order is 1. Example: a
     * non-chain shop that is not listed gets youzan.trades.sold; a chain shop gets
     * wsc.app.order.list either way.
     */
    public void getTradeList(Context context, boolean showErrorToast, Map<String, String> params, final BaseTaskCallback<TradesListEntity> callback) {
        String apiPath = "wsc.app.order.list/1.0.1/get";
        // 非连锁店铺使用的API，白名单内的店铺使用新API
        String nonChainApiPath = "youzan.trades.sold/3.0.0/get";
        boolean configLoaded = false;
        boolean isChainShop = false;

        try {
            //灰度配置，为空时使用老API
            String valueString = ConfigCenter.Companion.get().getString("wsc-app", "order_list_white_list", "{\"isAll\":false,\"list\":[]}");
            OrderListConfigEntity orderListConfigEntity = new Gson().fromJson(valueString, OrderListConfigEntity.class);
            if (orderListConfigEntity.isAll || orderListConfigEntity.kdtIds.contains(String.valueOf(ShopManager.getKdtId()))) {
                nonChainApiPath = "wsc.app.order.list/1.0.1/get";
            }
            isChainShop = ShopManager.isShopRoleOneOrTwo();
            configLoaded = true;
        } catch (Exception e) {
            // If reading the whitelist or the shop role throws, the request uses whatever
            // nonChainApiPath held at that moment, and isChainShop is never sent.
            apiPath = nonChainApiPath;
        }
        if (configLoaded) {
            try {
                if (isChainShop) {
                    if (ConfigCenter.Companion.get().getInt("wsc-app", "use_chain_order", 0) == 1) {
                        params.put("head_kdt_id", String.valueOf(ShopManager.getParentKdtId()));
                    }
                } else {
                    apiPath = nonChainApiPath;
                }
                // Sent as "1" or "0" only when the config loaded; like the other entries, it is
                // written into the caller's map in place.
                params.put("isChainShop", (isChainShop ? "1" : "0"));
            } catch (Exception e) {
            }
        }
        final RequestApi requestApi = buildCarmenApi(apiPath);
        params.put("use_has_next", "true");
        params.put("with_source","1");
        // The trade fields requested, sent as one comma-joined string under the fields param.
        String fields = "num,tid,outer_tid,payment,title,created,total_fee," +
                "post_fee,orders,receiver_address,trade_memo,pay_time,receiver_name" +
                ",receiver_mobile,receiver_state,receiver_city,receiver_district,buyer_message" +
                ",button_list,fans_info,delivery_time_display,feedback_num,buy_way_str,status_str" +
                ",type,fetch_detail,group_no,delivery_start_time,delivery_end_time,pay_type,discount_fee" +
                ",period_order_detail,delivery_list,order_mark,offline_id,phase_payments,auto_third_call_list";
        params.put("fields", fields);
        requestApi.addBodyParams(params);
        requestApi.setMethod("GET");
        requestApi.setJsonPath("response");
        executeWithSign(context, requestApi, showErrorToast, callback);
    }



    /**
     * Sends no params and runs with TaskErrorNoticeMode.NONE; the whole "response" object becomes
     * the MultiStoreStateEntity passed to the callback.
     */
    public void getMultiStoreState(Context context, final BaseTaskCallback<MultiStoreStateEntity> callback) {
        final RequestApi requestApi = buildCarmenApi("kdt.multistore.setting/1.0.0/get");
        requestApi.setJsonPath("response");
        executeWithMode(context, requestApi, callback, TaskErrorNoticeMode.NONE);
    }
}
