package com.dornevik.kdt.business.team.ui;

import com.dornevik.kdt.medium.base.activity.WebViewActivity;

/**
 * The shop's own pages (the home page preview, wsc://shop/webview) in the app's web view, with the
 * URL in "webview_link_url".
 */
public class ShopWebviewActivity extends WebViewActivity {
}
