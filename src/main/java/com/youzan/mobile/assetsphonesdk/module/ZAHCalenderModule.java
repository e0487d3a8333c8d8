/*
 * Weex module that lets script pick a date range in CalendarActivity and get it back as epoch
 * milliseconds. showCalenderDataPicker stores the script callback and starts the activity for a
 * result. onActivityResult then turns the start and end year, month and day extras into two
 * Calendars and invokes the stored callback with startTime and endTime. If the Weex context is not
 * an Activity, the callback gets zeros at once.
 */
package com.youzan.mobile.assetsphonesdk.module;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.assetsphonesdk.ui.CalendarActivity;
import com.youzan.weex.extend.module.ZWXModule;

import java.util.Calendar;

public class ZAHCalenderModule extends ZWXModule {

    private final String KEY_START_YEAR = "start_year";
    private final String KEY_START_MONTH = "start_month";
    private final String KEY_START_DAY_OF_MONTH = "start_day_of_month";
    private final String KEY_END_YEAR = "end_year";
    private final String KEY_END_MONTH = "end_month";
    private final String KEY_END_DAY_OF_MONTH = "end_day_of_month";

    /**
     * Matched in onActivityResult to recognise the picker's result.
     */
    private final int DATE_PICK_REQUEST_CODE = 1;
    /**
     * Only one pick can be pending; a second call replaces the callback.
     */
    private JSCallback mPickJscallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DATE_PICK_REQUEST_CODE:
                // With no result Intent, nothing reaches script, but the callback is still dropped
                // below so a later result cannot reuse it.
                if (mPickJscallback != null && data != null) {
                    int startYear = data.getIntExtra(KEY_START_YEAR, 0);
                    int startMonth = data.getIntExtra(KEY_START_MONTH, 0);
                    int startDay = data.getIntExtra(KEY_START_DAY_OF_MONTH, 0);
                    int endYear = data.getIntExtra(KEY_END_YEAR, 0);
                    int endMonth = data.getIntExtra(KEY_END_MONTH, 0);
                    int endDay = data.getIntExtra(KEY_END_DAY_OF_MONTH, 0);
                    Calendar startCal = Calendar.getInstance();
                    // Extras hold months as 1–12 while Calendar counts from 0, so month 3 becomes
                    // Calendar.MARCH (2). set keeps the hour, minute and second from getInstance,
                    // so both times carry the current time of day.
                    startCal.set(startYear, startMonth - 1, startDay);
                    Calendar endCal = Calendar.getInstance();
                    endCal.set(endYear, endMonth - 1, endDay);
                    JSONObject result = new JSONObject();
                    result.put("startTime", startCal.getTimeInMillis());
                    result.put("endTime", endCal.getTimeInMillis());
                    mPickJscallback.invoke(result);
                }
                mPickJscallback = null;
                break;
            default:
                break;
        }
    }

    @JSMethod(uiThread = true)
    public void showCalenderDataPicker(JSONObject params, JSCallback jsCallback) {
        Intent intent = new Intent();
        intent.setClass(mWXSDKInstance.getContext(), CalendarActivity.class);
        if (mWXSDKInstance.getContext() instanceof Activity) {
            mPickJscallback = jsCallback;
            ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, DATE_PICK_REQUEST_CODE);
        } else {
            JSONObject result = new JSONObject();
            result.put("startTime", 0);
            result.put("endTime", 0);
            jsCallback.invoke(result);
        }
    }
}
