/*
 * Hosts a WebViewFragment under a toolbar and loads the webview_link_url extra unless a subclass
 * supplies getDefaultUrl. It also answers the page's bridge calls for orders, sharing, menus and
 * navigation. Extras are read into fields before the fragment is built, and the fragment's page
 * events return through onPageStart and updateTitle. The single common_menu item serves one of
 * three roles: refresh, share when mHasShare is set, or a callback link after openUrl stores
 * callbackUrl, which takes priority on tap. Order actions read the current trade from the
 * OrderDetailBridge singleton.
 */
package com.dornevik.kdt.business.webview.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.common.analytics.AnalyticsTracker;
import com.dornevik.kdt.business.common.intent.FansProfileIntents;
import com.dornevik.kdt.business.share.entity.ShareData;
import com.dornevik.kdt.business.share.ui.ShareDialog;
import com.dornevik.kdt.business.trade.bridge.OrderDetailBridge;
import com.dornevik.kdt.business.trade.ui.ModifyPriceActivity;
import com.dornevik.kdt.business.trade.ui.SendGoodsActivity;
import com.dornevik.kdt.business.trade.ui.TradeCloseActivity;
import com.dornevik.kdt.medium.auth.AccessTokenProvider;
import com.dornevik.kdt.medium.base.activity.AppBaseActivity;
import com.dornevik.kdt.medium.utils.StringUtils;
import com.dornevik.kdt.medium.utils.url.UrlParamUtils;
import com.dornevik.kdt.medium.web.jsbridge.listener.CouponActionListener;
import com.dornevik.kdt.medium.web.jsbridge.listener.ContactActionListener;
import com.dornevik.kdt.medium.web.jsbridge.listener.FansActionListener;
import com.dornevik.kdt.medium.web.jsbridge.listener.NavigationActionListener;
import com.dornevik.kdt.medium.web.jsbridge.listener.OrderActionListener;
import com.dornevik.kdt.medium.web.jsbridge.listener.PrintActionListener;
import com.dornevik.kdt.medium.web.jsbridge.listener.RefundActionListener;
import com.dornevik.kdt.medium.web.jsbridge.listener.ShareActionListener;
import com.dornevik.kdt.medium.web.jsbridge.listener.TitleActionListener;

/**
 * 基本webview封装实现
 */
public class SimpleWebviewActivity extends AppBaseActivity
        implements OrderActionListener, ShareActionListener,
        FansActionListener, CouponActionListener, PrintActionListener, RefundActionListener,
        ContactActionListener, NavigationActionListener, TitleActionListener {

    protected WebViewFragment webViewFragment;
    /**
     * Set only by setCallbackMenu. Once it is non-null, it overrides both refresh and share for
     * the menu item, and share() opens this URL in a new SimpleWebviewActivity.
     */
    protected String callbackUrl = null;
    /**
     * Both stay null until onCreateOptionsMenu runs, so the null checks in showShareMenu,
     * setCallbackMenu and updateShareMenu drop any bridge call that arrives earlier.
     */
    private MenuItem mShareMenuItem;
    private Menu mOptionsMenu;
    private String mLinkUrl;
    private String mTitle;

    /**
     * Both come from the hasTitle and hasShare extras. A true mHasTitle hides the fragment's own
     * title, and mHasShare makes the menu item share instead of refresh.
     */
    private boolean mHasTitle = false;
    private boolean mHasShare = false;

    /**
     * Builds an explicit Intent for this activity. The link URL is the only value it sets, and
     * start() launches the Intent from the stored Context.
     */
    public static class IntentBuilder {
        private Intent intent;
        private Context mContext;

        public IntentBuilder(Context context) {
            mContext = context;
            intent = new Intent(context, SimpleWebviewActivity.class);
        }

        public IntentBuilder setLinkUrl(String url) {
            intent.putExtra("webview_link_url", url);
            return this;
        }

        public void start() {
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        toolbar.setNavigationIcon(isLightTheme() ?
                R.drawable.ic_action_close_black : R.drawable.ic_action_close_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        readIntentExtras();
        setToolbarTitle("");
        onExtrasRead(savedInstanceState);

        if (StringUtils.isEmpty(mLinkUrl)) {
            mLinkUrl = getIntent().getStringExtra("webview_link_url");
        }

        // A non-empty getDefaultUrl wins; otherwise the link extra is loaded. With the base
        // class's null default, the page is the webview_link_url value.
        webViewFragment = WebViewFragment.newInstance(
                TextUtils.isEmpty(getDefaultUrl()) ? mLinkUrl : getDefaultUrl());
        // Called after the fragment exists, because setTitleShown ignores the call while
        // webViewFragment is null. Passing !mHasTitle means a hasTitle extra of true hides the
        // fragment's title.
        setTitleShown(!mHasTitle);
        webViewFragment.setOnPageEventListener(new WebViewFragment.OnPageEventListener() {
            @Override
            public void onPageStarted() {
                onPageStart();
            }

            @Override
            public void onPageFinished() {
                updateTitle();
            }
        });

        getSupportFragmentManager().
                beginTransaction().
                replace(R.id.common_fragment_container, webViewFragment).
                commit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        webViewFragment.reload();
    }

    /**
     * Subclasses override this to pin a URL. A non-empty value replaces the link extra both for
     * loading and for the host check in isPageHost.
     */
    protected String getDefaultUrl() {
        return null;
    }

    /**
     * Hook run in onCreate after the extras are read and before the fragment is built, where a
     * subclass can read its own extras.
     */
    protected void onExtrasRead(Bundle savedInstanceState) {
        //empty
    }

    protected void setTitleShown(boolean show) {
        if (webViewFragment != null) {
            webViewFragment.setTitleShown(show);
        }
    }

    protected String getShareLink() {
        return webViewFragment != null ? webViewFragment.getShareLink() : "";
    }

    protected String getShareDescription() {
        return webViewFragment != null ? webViewFragment.getShareDescription() : "";
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu, menu);
        mOptionsMenu = menu;
        mShareMenuItem = menu.findItem(R.id.common_menu);

        if (mHasShare) {
            mShareMenuItem.setTitle(R.string.action_share_webview);
            mShareMenuItem.setVisible(mHasShare);
            return super.onCreateOptionsMenu(menu);
        } else {
            mShareMenuItem.setTitle(R.string.action_refresh);
            mShareMenuItem.setVisible(false);
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        boolean result = true;

        int action = menuItem.getItemId();
        if (action == R.id.common_menu && callbackUrl != null && webViewFragment != null) {
            webViewFragment.loadUrl(callbackUrl);
        } else if (action == R.id.common_menu && webViewFragment != null) {
            if (!mHasShare) {
                webViewFragment.reload();
            } else {
                share();
            }
        } else {
            result = super.onOptionsItemSelected(menuItem);
        }
        return result;
    }

    /**
     * With a callbackUrl, this opens it in a new SimpleWebviewActivity instead of showing a
     * dialog. Otherwise it shares the title, the fragment's description and link, and a fixed
     * default logo image, using an empty string when the title is null or empty.
     */
    void share() {
        if (callbackUrl != null) {
            SimpleWebviewActivity.newBuilder(this).
                    setLinkUrl(callbackUrl)
                    .start();
        } else {
            String title = !StringUtils.isEmpty(this.mTitle) ? this.mTitle : "";
            ShareDialog dialog = new ShareDialog(this);
            dialog.init();
            dialog.share(new ShareData(title, getShareDescription(), getShareLink(), "http://static.example/v2/image/wap/weixin_share_default_logo.png"));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and finishes the activity only when there is no
        // earlier page. The back key is always consumed and never passed to the superclass.
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ((webViewFragment.canGoBack())) {
                    webViewFragment.goBack();
                } else {
                    finish();
                }
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the fragment, including request code 10000 started by
        // modifyPrice.
        super.onActivityResult(requestCode, resultCode, data);
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs on each page finish. mTitle and the toolbar both take the fragment's share description,
     * replacing any title extra read at start, and share() later uses mTitle.
     */
    protected void updateTitle() {
        mTitle = getShareDescription();
        setToolbarTitle(mTitle);
    }

    protected void onPageStart() {
        //do nothing
    }

    @Override
    public void onOrderData(String content) {
        OrderDetailBridge.getInstance(this).setTrade(content);
    }

    @Override
    public void onOrderComment(String content) {
        AnalyticsTracker.track(this, "order.detail.comment");
        OrderDetailBridge.getInstance(this).addComment(content);
    }

    @Override
    public void openBuyerProfile() {
        if (null != OrderDetailBridge.getInstance(this).getTrade()) {
            startActivity(FansProfileIntents.fromFansInfo(OrderDetailBridge.getInstance(this).getTrade().toFansInfo()));
        }
    }

    @Override
    public void modifyPrice() {
        if (null != OrderDetailBridge.getInstance(this).getTrade()) {
            AnalyticsTracker.track(this, "order.detail.reprice");
            // The result for request code 10000 comes back through onActivityResult, which passes
            // it on to the fragment.
            ModifyPriceActivity.startForResult(this, OrderDetailBridge.getInstance(this).getTrade(), 10000);
        }
    }

    @Override
    public void closeTrade() {
        if (null != OrderDetailBridge.getInstance(this).getTrade()) {
            AnalyticsTracker.track(this, "order.detail.close");
            TradeCloseActivity.start(this, OrderDetailBridge.getInstance(this).getTrade());
        }
    }

    @Override
    public void sendGoods() {
        if (null != OrderDetailBridge.getInstance(this).getTrade()) {
            SendGoodsActivity.start(this, OrderDetailBridge.getInstance(this).getTrade());
        }
    }

    @Override
    public void showMenuItem(String title) {
        updateShareMenu(title, true);
    }

    @Override
    public void onBridgeReady() {
        //do nothing
    }

    @Override
    public void showShareDialog(String options, String title, String shareDescription, String imgUrl) {
        ShareData shareData = new ShareData(title, options, shareDescription, imgUrl);

        ShareDialog dialog = new ShareDialog(this);
        dialog.init();
        dialog.share(shareData);
    }

    @Override
    public void showShareMenu(String title, String callback) {
        if (mShareMenuItem != null) {
            this.mHasShare = true;
            if (!TextUtils.isEmpty(title)) {
                mShareMenuItem.setTitle(title);
            } else {
                mShareMenuItem.setTitle(R.string.action_share_webview);
            }
            mShareMenuItem.setVisible(true);
        }
    }

    @Override
    public void openUrl(String url, String callback, boolean withAuth) {
        if (url != null && callback != null) {
            setCallbackMenu(callback, withAuth && isPageHost(url) ?
                    UrlParamUtils.appendParam(url, "access_token", AccessTokenProvider.getAccessToken()) : url);
        }
    }

    /**
     * Compares hosts without regard to case, against the same URL choice the fragment was loaded
     * with. A URL with no host, or no page URL, returns false.
     */
    private boolean isPageHost(String url) {
        String pageUrl = TextUtils.isEmpty(getDefaultUrl()) ? mLinkUrl : getDefaultUrl();
        if (pageUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * Clears mHasShare even while showing the item, so the item then acts as refresh rather than
     * share. Does nothing before the menu exists.
     */
    private void updateShareMenu(String title, boolean visible) {
        if (mOptionsMenu != null) {
            this.mHasShare = false;
            MenuItem item = mOptionsMenu.findItem(R.id.common_menu);
            if (visible) {
                item.setTitle(title);
            }
            item.setVisible(visible);
        }
    }

    /**
     * Stores callbackUrl only when the menu item exists, so an openUrl that arrives before the
     * menu is created leaves no callback behind.
     */
    private void setCallbackMenu(String title, String url) {
        if (mShareMenuItem != null) {
            mShareMenuItem.setTitle(title);
            mShareMenuItem.setVisible(true);
            this.callbackUrl = url;
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Only keys present in the bundle overwrite the fields; a missing key keeps the previous value
     * instead of resetting it.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("hasShare")) {
                mHasShare = extras.getBoolean("hasShare");
            }

            if (extras.containsKey("webview_link_url")) {
                mLinkUrl = extras.getString("webview_link_url");
            }

            if (extras.containsKey("title")) {
                mTitle = extras.getString("title");
            }

            if (extras.containsKey("hasTitle")) {
                mHasTitle = extras.getBoolean("hasTitle");
            }
        }
    }

    public static IntentBuilder newBuilder(Context context) {
        return new IntentBuilder(context);
    }
}
