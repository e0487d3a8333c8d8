package com.dornevik.kdt.business.data.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.dornevik.kdt.medium.base.activity.WebViewActivity;

/**
 * 店铺周报: the weekly report page in the app's web container. Opened by wsc://data/weekly_report;
 * the page address comes as the "url" extra, or as the "url" query parameter of that link.
 */
public class WeeklyReportWebActivity extends WebViewActivity {

    @Override
    protected String readUrl(Intent intent) {
        String url = intent != null ? intent.getStringExtra("url") : null;
        return TextUtils.isEmpty(url) ? super.readUrl(intent) : url;
    }
}
