/*
 * Issues the multi-store requests that go through BaseTask rather than Retrofit. Each method
 * builds a RequestApi for one endpoint and sets the JSON path to the part of the reply the
 * callback gets. Some methods also add body parameters or the POST method. The request is then
 * handed to one of the base class's execute variants. Methods return nothing, so results and
 * errors reach the caller only through the callback.
 */
package com.dornevik.kdt.business.store.task;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dornevik.kdt.business.store.entity.GoodsListEntity;
import com.dornevik.kdt.business.store.entity.MultiStoreCenterSettingEntity;
import com.dornevik.kdt.business.store.entity.MultiStoreStateEntity;
import com.dornevik.kdt.business.store.entity.MultiStoreTagEntity;
import com.dornevik.kdt.medium.http.BaseTask;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.metroplex.RequestApi;

import java.util.List;
import java.util.Map;

/**
 * 多门店相关网络请求
 */
public class StoreTask extends BaseTask {

    /**
     * 多门店设置状态
     *
     * @param context  Context.
     * @param callback 回调
     */
    public void getStoreState(Context context,
                              BaseTaskCallback<MultiStoreStateEntity> callback) {
        // Takes no parameters, and the callback receives the object under "response".
        RequestApi requestApi = buildCarmenApi("kdt.multistore.setting/1.0.0/get");
        requestApi.setJsonPath(new String[]{"response"});
        // Passes the NONE error notice mode instead of using plain execute; getCenterSetting does
        // the same.
        executeWithMode(context, requestApi, callback, TaskErrorNoticeMode.NONE);
    }

    /**
     * 获取商品列表(网店)
     *
     * @param context   Context.
     * @param params    请求参数
     * @param callback callback.
     */
    public void getGoodsList(Context context, Map<String, String> params,
                             BaseTaskCallback<GoodsListEntity> callback) {
        RequestApi requestApi = buildCarmenApi("kdt.item/1.0.0/get");
        requestApi.addBodyParams(params);
        // The callback gets the object found at response.item, not the whole response.
        requestApi.setJsonPath(new String[]{"response", "item"});
        // Uses POST with params as the body. Unlike getOfflineGoods, params is added without a
        // null or empty check.
        requestApi.setMethod("POST");
        execute(context, requestApi, callback);
    }

    /**
     * 获取门店商品列表
     *
     * @param context   Context.
     * @param params    请求参数
     * @param callback callback.
     */
    public void getOfflineGoods(Context context, Map<String, String> params, BaseTaskCallback<JsonObject> callback) {
        RequestApi requestApi = buildCarmenApi("kdt.multistore.offline.goods/2.0.0/gets");
        requestApi.setJsonPath(new String[]{"response"});
        // Body params are added only when the map has entries. No method is set here, unlike
        // getGoodsList, so the request keeps RequestApi's default.
        if (params != null && !params.isEmpty()) {
            requestApi.addBodyParams(params);
        }
        execute(context, requestApi, callback);
    }

    /**
     * 更新多门店商品设置
     *
     * @param context     Context.
     * @param callback    callback
     * @param queryParams 请求参数
     */
    public void updateGoodsSetting(Context context, Map<String, String> queryParams, BaseTaskCallback<?> callback) {
        RequestApi requestApi = buildCarmenApi("kdt.multistore.offline.goods.setting/1.0.0/update");
        // Sent as POST. The params get the same null-or-empty guard as in getOfflineGoods.
        requestApi.setMethod("POST");
        requestApi.setJsonPath(new String[]{"response"});
        if (queryParams != null && !queryParams.isEmpty()) {
            requestApi.addBodyParams(queryParams);
        }
        execute(context, requestApi, callback);
    }

    /**
     * 获取商家门店标签
     *
     * @param context   Context.
     * @param callback callback
     */
    public void getOfflineTags(Context context, boolean withSign, BaseTaskCallback<List<MultiStoreTagEntity>> callback) {
        RequestApi requestApi = buildCarmenApi("kdt.multistore.offline.tags/1.0.0/get");
        requestApi.setJsonPath(new String[]{"response"});
        // The caller's withSign flag goes unchanged to executeWithSign, which decides how the
        // request is sent.
        executeWithSign(context, requestApi, withSign, callback);
    }

    /**
     * 获取中心店设置
     *
     * @param context  Context.
     * @param callback callback.
     */
    public void getCenterSetting(Context context, BaseTaskCallback<MultiStoreCenterSettingEntity> callback) {
        RequestApi requestApi = buildCarmenApi("youzan.multistore.center.setting/1.0.0/get");
        requestApi.setJsonPath(new String[]{"response"});
        executeWithMode(context, requestApi, callback, TaskErrorNoticeMode.NONE);
    }

    /**
     * 获取门店商品SKU
     *
     * @param context   Context.
     * @param params    请求参数
     * @param callback callback
     */
    public void getGoodsSku(Context context, Map<String, String> params, BaseTaskCallback<GoodsListEntity> callback) {
        RequestApi requestApi = buildCarmenApi("kdt.multistore.offline.goods.sku/1.0.0/get");
        // Same path, POST and unguarded params as getGoodsList, but against the SKU endpoint.
        requestApi.addBodyParams(params);
        requestApi.setJsonPath(new String[]{"response", "item"});
        requestApi.setMethod("POST");
        execute(context, requestApi, callback);
    }
}
