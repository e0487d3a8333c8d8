package com.dornevik.kdt.medium.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornevik.kdt.medium.R;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebFragmentHolder;
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebViewCallback;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host of web pages (the wsc://webview?url=... route): puts the app's web fragment into the
 * screen and opens the url given as the "url" query parameter of the intent's data or as the
 * "webview_link_url" extra. The page title becomes the toolbar title unless a "webview_title"
 * extra gives one.
 */
public class WebViewActivity extends BackableActivity {

    public static final String WEBVIEW_LINK_URL = "webview_link_url";

    public static final String WEBVIEW_TITLE = "webview_title";

    protected IWebFragmentHolder webFragmentHolder;

    protected String linkUrl;

    private String fixedTitle;

    /**
     * The url to open: the extra wins over the data's "url" parameter. Routes of the SDKs give it
     * as a "url" extra (youzan://study/webview) or as "url" in a "params" JSON extra
     * (youzan://goods/webview).
     */
    protected String readUrl(Intent intent) {
        if (intent == null) {
            return null;
        }
        String url = intent.getStringExtra(WEBVIEW_LINK_URL);
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("url");
        }
        String params = intent.getStringExtra("params");
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(params)) {
            try {
                url = new JSONObject(params).optString("url", null);
            } catch (JSONException e) {
                url = null;
            }
        }
        if (TextUtils.isEmpty(url)) {
            Uri data = intent.getData();
            if (data != null && data.isHierarchical()) {
                url = data.getQueryParameter("url");
            }
        }
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        linkUrl = readUrl(getIntent());
        fixedTitle = getIntent() != null ? getIntent().getStringExtra(WEBVIEW_TITLE) : null;
        if (!TextUtils.isEmpty(fixedTitle)) {
            setTitle(fixedTitle);
        }

        IWebSupport webSupport = CoreSupport.getSupport(IWebSupport.class);
        if (webSupport == null) {
            // Without a web container there is nothing to show.
            finish();
            return;
        }
        webFragmentHolder = webSupport.getWebFragmentHolder();
        webFragmentHolder.setWebCallback(new IWebViewCallback() {
            @Override
            public void onWebTitleGet(@NotNull String title) {
                if (TextUtils.isEmpty(fixedTitle)) {
                    setTitle(title);
                }
            }
        });
        webFragmentHolder.openUrl(linkUrl);
        webFragmentHolder.attachToManager(getSupportFragmentManager(), R.id.common_fragment_container);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Brought forward with a new url (REORDER_TO_FRONT): show that page here.
        String url = readUrl(intent);
        if (!TextUtils.isEmpty(url) && !url.equals(linkUrl) && webFragmentHolder != null) {
            setIntent(intent);
            linkUrl = url;
            webFragmentHolder.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webFragmentHolder != null && webFragmentHolder.canGoBack()) {
            webFragmentHolder.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
