/*
 * Builds and sends marketing and trading-settings requests. Each method names an API as
 * service/version/action through buildCarmenApi and may add body parameters and POST. It then sets
 * a JSON path that picks the part of the reply handed to the typed callback, and passes the
 * request to one of BaseTask's execute variants. Paths ending at is_success feed Boolean
 * callbacks, paths ending at response feed the setting item models, and reward calls read
 * response.reward or response.rewards. The class declares no fields of its own, and no method here
 * depends on another having run first.
 */
package com.dornevik.kdt.business.marketing.task;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dornevik.kdt.business.marketing.model.AppMarketingSettingsItem;
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingGiftItem;
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingItem;
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingPeerPayItem;
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingWishItem;
import com.dornevik.kdt.business.marketing.model.BrochureTemplateEntity;
import com.dornevik.kdt.business.marketing.model.UmpRewardDetailItem;
import com.dornevik.kdt.medium.http.BaseTask;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.metroplex.RequestApi;

import java.util.Map;

/**
 * @desc 营销任务
 */
public class MarketingTask extends BaseTask {

    public void addGiftWord(Context context, Map<String, String> params,
                            BaseTaskCallback<AppMarketingTradingSettingItem> callback) {
        // The API name reads as service, then version, then action, for example version 1.0.0 and
        // action add here.
        RequestApi api = buildCarmenApi("kdt.trading.gift.setting.giverword/1.0.0/add");
        api.addBodyParams(params);
        // The path of just response means the callback's AppMarketingTradingSettingItem is parsed
        // from the response object rather than from the whole reply.
        api.setJsonPath(new String[]{"response"});
        // POST is set explicitly here. Calls that leave it out use whatever method RequestApi has
        // by default.
        api.setMethod("POST");
        execute(context, api, callback);
    }

    /**
     * 关闭送礼物
     */
    public void disableGift(Context context, BaseTaskCallback<Boolean> callback) {
        // Sends no body and sets no method, unlike the POST word calls. The path
        // response.is_success unwraps the reply to the Boolean handed to the callback.
        RequestApi api = buildCarmenApi("kdt.trading.gift/1.0.0/disable");
        api.setJsonPath(new String[]{"response", "is_success"});
        execute(context, api, callback);
    }

    /**
     * 关闭代付
     */
    public void disablePeerPay(Context context, BaseTaskCallback<Boolean> callback) {
        // Same shape as disableGift, aimed at the peer-pay switch.
        RequestApi api = buildCarmenApi("kdt.trading.peerpay/1.0.0/disable");
        api.setJsonPath(new String[]{"response", "is_success"});
        execute(context, api, callback);
    }

    public void addGiftReceiverWord(Context context, Map<String, String> params,
                                    BaseTaskCallback<AppMarketingTradingSettingItem> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.gift.setting.receiverword/1.0.0/add");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    /**
     * 开启送礼物
     */
    public void enableGift(Context context, BaseTaskCallback<Boolean> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.gift/1.0.0/enable");
        api.setJsonPath(new String[]{"response", "is_success"});
        execute(context, api, callback);
    }

    /**
     * 开启代付
     */
    public void enablePeerPay(Context context, BaseTaskCallback<Boolean> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.peerpay/1.0.0/enable");
        api.setJsonPath(new String[]{"response", "is_success"});
        execute(context, api, callback);
    }

    /**
     * 开启祝福
     */
    public void enableWish(Context context, BaseTaskCallback<Boolean> callback) {
        // The enable and disable calls for gift, peer-pay and wish all use this bodiless shape
        // with a Boolean result.
        RequestApi api = buildCarmenApi("kdt.trading.wish/1.0.0/enable");
        api.setJsonPath(new String[]{"response", "is_success"});
        execute(context, api, callback);
    }

    public void sendPromoCardToFans(Context mContext, Map<String, String> params,
                                    BaseTaskCallback<JsonObject> callback) {
        // Sets no JSON path, unlike most calls here. It runs through executeWithMode with
        // TaskErrorNoticeMode.NONE instead of execute, as updateReward and addReward also do.
        RequestApi api = buildCarmenApi("kdt.ump.promocard/1.0.0/sendtofans");
        api.addBodyParams(params);
        api.setMethod("POST");
        executeWithMode(mContext, api, callback, TaskErrorNoticeMode.NONE);
    }

    public void getGiftSetting(Context mContext,
                               BaseTaskCallback<AppMarketingTradingSettingGiftItem> callback) {
        // Sent through executeWithSign with the flag true, the same call used by the other setting
        // getters and the brochure calls.
        RequestApi api = buildCarmenApi("kdt.trading.gift.setting/1.0.0/get");
        api.setJsonPath(new String[]{"response"});
        executeWithSign(mContext, api, true, callback);
    }

    public void deletePeerPayBuyerWord(Context context, Map<String, String> params,
                                       BaseTaskCallback<Boolean> callback) {
        // Deletes send params as a POST body and read only response.is_success.
        RequestApi api = buildCarmenApi("kdt.trading.peerpay.setting.buyerword/1.0.0/delete");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "is_success"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void deleteWishWisherWord(Context context, Map<String, String> params,
                                     BaseTaskCallback<Boolean> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.wish.setting.wisherword/1.0.0/delete");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "is_success"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void deleteGiftReceiverWord(Context context, Map<String, String> params,
                                       BaseTaskCallback<Boolean> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.gift.setting.receiverword/1.0.0/delete");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "is_success"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void deletePeerPayPayerWord(Context context, Map<String, String> params,
                                       BaseTaskCallback<Boolean> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.peerpay.setting.payerword/1.0.0/delete");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "is_success"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void deleteWishPayerWord(Context context, Map<String, String> params,
                                    BaseTaskCallback<Boolean> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.wish.setting.payerword/1.0.0/delete");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "is_success"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void deleteReward(Context mContext, Map<String, String> params,
                             BaseTaskCallback<Boolean> callback) {
        // Unlike the other deletes, this one sets no method even though it sends body params.
        RequestApi api = buildCarmenApi("kdt.ump.reward/1.0.0/delete");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "is_success"});
        execute(mContext, api, callback);
    }

    public void getMarketingTools(Context context, Map<String, String> params,
                                  BaseTaskCallback<JsonArray> callback) {
        // One of two calls here that go through executeRequest with true and
        // TaskErrorNoticeMode.NONE. The array is taken from response.marketingtools.
        RequestApi api = buildCarmenApi("wsc.shop.marketingtools/1.0.0/get");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "marketingtools"});
        executeRequest(context, api, true, callback, TaskErrorNoticeMode.NONE);
    }

    public void getPeerPaySetting(Context context, Map<String, String> params,
                                  BaseTaskCallback<AppMarketingTradingSettingPeerPayItem> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.peerpay.setting/1.0.0/get");
        api.setJsonPath(new String[]{"response"});
        // Params are optional here: null or an empty map adds no body. The other methods pass
        // params straight to addBodyParams.
        if (params != null && params.size() > 0) {
            api.addBodyParams(params);
        }
        executeWithSign(context, api, true, callback);
    }

    public void getReward(Context mContext, Map<String, String> params,
                          BaseTaskCallback<UmpRewardDetailItem> callback) {
        // Uses version 2.0.0 of the reward API, while add, update and delete use 1.0.0. The object
        // under response.reward is parsed into UmpRewardDetailItem.
        RequestApi api = buildCarmenApi("kdt.ump.reward/2.0.0/get");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "reward"});
        api.setMethod("POST");
        execute(mContext, api, callback);
    }

    public void updateGiftWord(Context context, Map<String, String> params,
                               BaseTaskCallback<AppMarketingTradingSettingItem> callback) {
        // Update calls mirror the matching add calls, with the action update in the API name and
        // the setting item parsed from the response object.
        RequestApi api = buildCarmenApi("kdt.trading.gift.setting.giverword/1.0.0/update");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void updatePeerPayBuyerWord(Context context, Map<String, String> params,
                                       BaseTaskCallback<AppMarketingTradingSettingItem> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.peerpay.setting.buyerword/1.0.0/update");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void updateWishWisherWord(Context context, Map<String, String> params,
                                     BaseTaskCallback<AppMarketingTradingSettingItem> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.wish.setting.wisherword/1.0.0/update");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void updateGiftReceiverWord(Context context, Map<String, String> params,
                                       BaseTaskCallback<AppMarketingTradingSettingItem> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.gift.setting.receiverword/1.0.0/update");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void updatePeerPayPayerWord(Context context, Map<String, String> params,
                                       BaseTaskCallback<AppMarketingTradingSettingItem> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.peerpay.setting.payerword/1.0.0/update");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void updateWishPayerWord(Context context, Map<String, String> params,
                                    BaseTaskCallback<AppMarketingTradingSettingItem> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.wish.setting.payerword/1.0.0/update");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void updateReward(Context mContext, Map<String, String> params,
                             BaseTaskCallback<Boolean> callback) {
        // Reports only response.is_success, whereas addReward returns the reward object. Both run
        // with TaskErrorNoticeMode.NONE.
        RequestApi api = buildCarmenApi("kdt.ump.reward/1.0.0/update");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "is_success"});
        api.setMethod("POST");
        executeWithMode(mContext, api, callback, TaskErrorNoticeMode.NONE);
    }

    public void addPeerPayBuyerWord(Context context, Map<String, String> params,
                                    BaseTaskCallback<AppMarketingTradingSettingItem> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.peerpay.setting.buyerword/1.0.0/add");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void addWishWisherWord(Context context, Map<String, String> params,
                                  BaseTaskCallback<AppMarketingTradingSettingItem> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.wish.setting.wisherword/1.0.0/add");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void addPeerPayPayerWord(Context context, Map<String, String> params,
                                    BaseTaskCallback<AppMarketingTradingSettingItem> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.peerpay.setting.payerword/1.0.0/add");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void addWishPayerWord(Context context, Map<String, String> params,
                                 BaseTaskCallback<AppMarketingTradingSettingItem> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.wish.setting.payerword/1.0.0/add");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    public void addReward(Context mContext, Map<String, String> params,
                          BaseTaskCallback<UmpRewardDetailItem> callback) {
        // Returns the new reward from response.reward as an UmpRewardDetailItem, the same shape
        // getReward reads.
        RequestApi api = buildCarmenApi("kdt.ump.reward/1.0.0/add");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "reward"});
        api.setMethod("POST");
        executeWithMode(mContext, api, callback, TaskErrorNoticeMode.NONE);
    }

    public void deleteGiftWord(Context context, Map<String, String> params,
                               BaseTaskCallback<Boolean> callback) {
        RequestApi api = buildCarmenApi("kdt.trading.gift.setting.giverword/1.0.0/delete");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "is_success"});
        api.setMethod("POST");
        execute(context, api, callback);
    }

    /**
     * The shop's brochures, newest first; the reply's array is read at response.brochures.
     */
    public void getBrochures(Context mContext, Map<String, String> params, BaseTaskCallback<JsonArray> callback) {
        // Sends params without setting POST and runs through executeWithSign with true.
        RequestApi api = buildCarmenApi("kdt.ump.brochures/1.0.0/get");
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "brochures"});
        executeWithSign(mContext, api, true, callback);
    }

    public void getBrochureTemplates(Context mContext, BaseTaskCallback<BrochureTemplateEntity> callback) {
        // Takes no params. The whole response object is parsed into one BrochureTemplateEntity.
        RequestApi api = buildCarmenApi("kdt.ump.brochure.templates/1.0.0/get");
        api.setJsonPath(new String[]{"response"});
        executeWithSign(mContext, api, true, callback);
    }

    public void requestRewards(Context context, Map<String, String> params, boolean isNeedValidate,
                               String apiName, BaseTaskCallback<JsonArray> callback) {
        // The caller supplies both the API name and the validation flag handed to executeWithSign.
        // Whatever API is named, the array is read from response.rewards, so the named API must
        // answer in that shape.
        RequestApi api = buildCarmenApi(apiName);
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "rewards"});
        api.setMethod("POST");
        executeWithSign(context, api, isNeedValidate, callback);
    }

    public void disableWish(Context context, BaseTaskCallback<Boolean> callback) {
        // Same shape as enableWish, switching wishes off.
        RequestApi api = buildCarmenApi("kdt.trading.wish/1.0.0/disable");
        api.setJsonPath(new String[]{"response", "is_success"});
        execute(context, api, callback);
    }

    public void getOngoingPresents(Context context, BaseTaskCallback<JsonArray> callback) {
        // The second executeRequest call. Its array comes from response.presents.
        RequestApi api = buildCarmenApi("kdt.ump.presents.ongoing/1.0.0/all");
        api.setJsonPath(new String[]{"response", "presents"});
        executeRequest(context, api, true, callback, TaskErrorNoticeMode.NONE);
    }

    public void canSyncWeixinPromoCard(Context context, BaseTaskCallback<JsonObject> callback) {
        // Sends no params, sets no JSON path and uses plain execute. The callback receives a
        // JsonObject.
        RequestApi api = buildCarmenApi("kdt.ump.promocard.weixin/1.0.0/cansync");
        execute(context, api, callback);
    }

    /**
     * 获取祝福设置
     */
    public void getWishSetting(Context context,
                               BaseTaskCallback<AppMarketingTradingSettingWishItem> callback) {
        // Like getGiftSetting, but the response object is parsed into
        // AppMarketingTradingSettingWishItem.
        RequestApi api = buildCarmenApi("kdt.trading.wish.setting/1.0.0/get");
        api.setJsonPath(new String[]{"response"});
        executeWithSign(context, api, true, callback);
    }

    public void submitRequest(Context context, Map<String, String> map, String api,
                              BaseTaskCallback<Boolean> callback) {
        // Caller-named API with a POST body whose result is response.is_success. The steps match
        // submitRequestForResult exactly.
        RequestApi requestApi = buildCarmenApi(api);
        requestApi.addBodyParams(map);
        requestApi.setJsonPath(new String[]{"response", "is_success"});
        requestApi.setMethod("POST");
        execute(context, requestApi, callback);
    }

    public  void getPromoCardSelections(Context context, BaseTaskCallback<JsonObject> callback) {
        // Like canSyncWeixinPromoCard, this sends nothing and sets no JSON path.
        RequestApi api = buildCarmenApi("kdt.ump.promocard.selections/1.0.0/get");
        execute(context, api, callback);
    }

    /**
     * 通过url获取设置
     */
    public void getSettingsByUrl(Context context, String url,
                                 BaseTaskCallback<AppMarketingSettingsItem> callback) {
        // url goes through buildCarmenApi exactly like the fixed API names, and the response
        // object is parsed into AppMarketingSettingsItem.
        RequestApi api = buildCarmenApi(url);
        api.setJsonPath(new String[]{"response"});
        executeWithSign(context, api, true, callback);
    }

    public void submitRequestForResult(Context context, Map<String, String> params, String url,
                                       BaseTaskCallback<Boolean> callback) {
        // Performs the same steps as submitRequest, so a caller gets the same request from either
        // method for a given API name and params.
        RequestApi api = buildCarmenApi(url);
        api.addBodyParams(params);
        api.setJsonPath(new String[]{"response", "is_success"});
        api.setMethod("POST");
        this.execute(context, api, callback);
    }
}
