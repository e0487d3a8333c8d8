/*
 * Runs trading-setting HTTP calls on top of BaseTask. Each method builds a RequestApi from a URL
 * with createApi and passes it, with the typed callback, to execute or executeWithMode. getSetting
 * builds its own URL through TradeApi, while the update and post methods take a URL the caller has
 * already built, such as one from TradeApi's update builders.
 */
package com.dornevik.kdt.business.trade.task;

import android.content.Context;

import com.dornevik.kdt.business.trade.entity.TradesBaseResponseEntity;
import com.dornevik.kdt.business.trade.entity.TradesLogisticsNotificationEntity;
import com.dornevik.kdt.medium.http.BaseTask;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.metroplex.RequestApi;

public class SettingTask extends BaseTask {

    public void getSetting(Context context, BaseTaskCallback<TradesLogisticsNotificationEntity> callback) {
        String getUrl = TradeApi.getSettingUrl();
        final RequestApi requestApi = createApi(getUrl);
        execute(context, requestApi, callback);
    }

    public void updateSetting(Context context, String url, BaseTaskCallback<TradesBaseResponseEntity> callback) {
        final RequestApi requestApi = createApi(url);
        execute(context, requestApi, callback);
    }

    /**
     * Sends the same request as updateSetting, but runs it with TaskErrorNoticeMode.NONE instead
     * of execute's default notice handling.
     */
    public void updateSettingQuietly(Context context, String url, BaseTaskCallback<TradesBaseResponseEntity> callback) {
        final RequestApi requestApi = createApi(url);
        executeWithMode(context, requestApi, callback, TaskErrorNoticeMode.NONE);
    }

    public void postSetting(Context context, String url, BaseTaskCallback<TradesBaseResponseEntity> callback) {
        final RequestApi requestApi = createApi(url);
        execute(context, requestApi, callback);
    }
}
