package com.dornevik.kdt.business.cashier.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.dornevik.kdt.medium.remote.url.WapUrls;

/**
 * The cash desk (wsc://cashier/cashdesk): the shop's collection page (WapUrls.getQrPayUrl) in the
 * web view. A cash push opens it as wsc://cashier/accountbookwebview with the page given as
 * "webview_link_url", and first broadcasts ACTION_CASH_NOTICE_STATUS_CHANGED, on which an open
 * cash desk reloads its page.
 */
public class CashDeskActivity extends WebViewActivity {

    public static final String ACTION_CASH_NOTICE_STATUS_CHANGED = "com.dornevik.kdt.activity.cashDesk.action_cash_notice_status_changed";

    private final BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (webFragmentHolder != null) {
                webFragmentHolder.loadUrl(linkUrl);
            }
        }
    };

    @Override
    protected String readUrl(Intent intent) {
        String url = super.readUrl(intent);
        return TextUtils.isEmpty(url) ? WapUrls.getQrPayUrl() : url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(noticeReceiver, new IntentFilter(ACTION_CASH_NOTICE_STATUS_CHANGED));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(noticeReceiver);
        super.onDestroy();
    }
}
