/*
 * Shows a web page in an embedded web fragment, taking its address from the launching Intent and
 * titling the screen with the page title. onCreate takes the URL from an extra or, failing that,
 * from the url query parameter of the Intent data. It adds OAuth token parameters only in the
 * extra case, then hands the URL to a web fragment holder attached to the layout container.
 * IntentBuilder creates explicit Intents for this screen from a Context or a Fragment.
 */
package com.dornevik.kdt.business.auth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.headline.utils.UrlUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebFragmentHolder;
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebViewCallback;

import org.jetbrains.annotations.NotNull;

/**
 * 搜狗授权页面
 */
public class SogouAuthWebviewActivity extends BackableActivity {

    /**
     * Obtained from the IWebSupport service in onCreate; it opens the URL and hosts the web
     * fragment.
     */
    private IWebFragmentHolder webFragmentHolder;

    private String linkUrl;
    public static final String WEBVIEW_LINK_URL = "webview_link_url";
    public static final String AUTH_KDTID_KEY = "auth_kdtid";
    public static final String AUTH_SOGOU_ID_KEY = "auth_id";
    public static final String AUTH_SOGOU_KEY = "auth_sogou";

    /**
     * Leaves linkUrl unchanged when there are no extras or the key is absent.
     */
    private void readUrlFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey(WEBVIEW_LINK_URL)) {
                linkUrl = bundle.getString(WEBVIEW_LINK_URL);
            }
        }
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headline_webview);
        readUrlFromIntent();
        boolean fromLink = false;
        Intent intent = getIntent();
        if (null != intent) {
            // Overwrites what readUrlFromIntent set, using the same extra; the result is null when
            // the extra is missing.
            linkUrl = getIntent().getStringExtra(WEBVIEW_LINK_URL);
            // Falls back to the data URI only when the extra is null or empty; fromLink then keeps
            // the token parameters off that URL.
            if (StringUtils.isEmpty(linkUrl) && intent.getData() != null) {
                linkUrl = intent.getData().getQueryParameter("url");
                fromLink = true;
            }
        }


        // With a URL from the extra and a non-empty token, access_token_type=oauth is set first
        // and then access_token with the current token.
        if (!fromLink && !TextUtils.isEmpty(AccountsManager.getToken())) {
            linkUrl = UrlUtils.appendOrUpdateParam(linkUrl, "access_token_type", "oauth");
            linkUrl = UrlUtils.appendOrUpdateParam(linkUrl, "access_token", AccountsManager.getToken());
        }
        webFragmentHolder = CoreSupport.getSupport(IWebSupport.class).getWebFragmentHolder();
        webFragmentHolder.setWebCallback(new IWebViewCallback() {
            @Override
            public void onWebTitleGet(@NotNull String s) {
                // Copies each page title reported by the web view into the activity title.
                setTitle(s);
            }

        });

        // The URL is handed over before the fragment is attached into common_fragment_container of
        // activity_headline_webview.
        webFragmentHolder.openUrl(linkUrl);
        webFragmentHolder.attachToManager(getSupportFragmentManager(), R.id.common_fragment_container);
    }

    public static class IntentBuilder {
        private Intent intent;
        private Context context;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, SogouAuthWebviewActivity.class);
        }

        public IntentBuilder(Fragment fragment) {
            this.fragment = fragment;
            // Uses the Fragment's host Activity as the Intent's context.
            intent = new Intent(fragment.getActivity(), SogouAuthWebviewActivity.class);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readUrlFromIntent();
    }
}
