package com.dornevik.kdt.business.trade.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 通用的订单详情页数据获取
 *
 * Use the {@link TradeDataHolder#setContext(Context)} method to set the context used by the requests.
 */
public class TradeDataHolder extends TradeCommon {
    /**
     * Process-wide singleton whose cached trade outlives any one activity.
     */
    private static TradeDataHolder sInstance;

    private TradeDataHolder() {
    }

    /**
     * returns the shared instance with its context set to the given activity
     */
    public static TradeDataHolder getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new TradeDataHolder();
        }
        sInstance.setContext(activity);
        return sInstance;
    }
}
