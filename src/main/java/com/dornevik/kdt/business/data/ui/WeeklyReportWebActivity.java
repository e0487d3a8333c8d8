package com.dornevik.kdt.business.data.ui;

import android.net.Uri;
import android.text.TextUtils;

import com.dornevik.kdt.medium.web.webview.SimpleWebviewActivity;

/**
 * 店铺周报: the weekly report page in the app's web container. Opened by wsc://data/weekly_report;
 * the page address comes as the "url" query parameter of that link, or as the "url" extra.
 */
public class WeeklyReportWebActivity extends SimpleWebviewActivity {

    @Override
    protected String getInitialUrl() {
        String url = getIntent().getStringExtra("url");
        Uri data = getIntent().getData();
        if (TextUtils.isEmpty(url) && data != null && data.isHierarchical()) {
            url = data.getQueryParameter("url");
        }
        return url;
    }
}
