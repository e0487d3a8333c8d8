package com.youzan.mobile.shopkeeperloansdk.web;

import com.dornevik.kdt.medium.base.activity.WebViewActivity;

/**
 * The shopkeeper-loan pages (from the assets pages' enterShopkeeperLoan and the loan push) in the
 * app's web view: the url, already carrying the access token, comes in "webview_link_url" and an
 * optional title in "webview_title".
 */
public class ShopkeeperWebActivity extends WebViewActivity {
}
