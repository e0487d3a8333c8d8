/*
 * Reads a url from the intent and hands it to a web fragment taken from the core support registry.
 * It also keeps one of two kinds of toolbar menu in step with calls from the page. One kind is a
 * single item whose tap reloads, shares or loads a stored url. The other is a list of items whose
 * taps fire their action in the page. Each setter clears the other kind's state and rebuilds the
 * menu. Back walks the web history first, and a later intent with a different url loads into the
 * same fragment.
 */
package com.dornevik.kdt.medium.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.web.entity.ConfigMenuItem;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ICommonShareInfo;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IConfigMenuNew;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IConfigNative;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebFragmentHolder;
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebViewCallback;
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder;
import com.youzan.mobile.share.model.ShareCommonModel;
import com.youzan.mobile.share.util.ShareChain;
import com.youzan.x5web.YZBaseWebView;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Host of web pages (the wsc://webview?url=... route): puts the app's web fragment into the
 * screen and opens the url given as the "url" query parameter of the intent's data or as the
 * "webview_link_url" extra. The page title becomes the toolbar title unless a "webview_title"
 * extra gives one. The page may put an item on the right of the toolbar (configNative-O: reload,
 * share or open a link; configRightBarItems-O: items whose tap sends their action to the page) and
 * ask for itself to be shared (putData-O commonShareInfo).
 */
public class WebViewActivity extends BackableActivity implements IConfigNative, ICommonShareInfo, IConfigMenuNew {

    /**
     * Extra holding the url to open; readUrl reads it before any other source.
     */
    public static final String WEBVIEW_LINK_URL = "webview_link_url";

    /**
     * Extra with a title that stays fixed; while it is set, page titles are ignored.
     */
    public static final String WEBVIEW_TITLE = "webview_title";

    protected IWebFragmentHolder webFragmentHolder;

    /**
     * The url last opened here, by onCreate or onNewIntent; onNewIntent ignores an equal url, and
     * sharePage falls back to it.
     */
    protected String linkUrl;

    private String fixedTitle;

    /**
     * Values of navAction, choosing what a tap on the single item does.
     */
    private static final String NAV_RELOAD = "page_reload";
    private static final String NAV_SHARE = "page_share";
    private static final String NAV_REDIRECT = "page_redirect";

    private String navTitle;

    /**
     * Null while no single item is shown; both menu callbacks test it.
     */
    private String navAction;

    /**
     * Target loaded by a NAV_REDIRECT tap; the other actions set it to null.
     */
    private String navUrl;

    /**
     * Items from configMenuNew; while set, they replace the single item, and their menu ids are
     * Menu.FIRST plus their index.
     */
    private List<ConfigMenuItem> barItems;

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
                // Invalid JSON or a missing url field leaves url null, so the data is tried next.
                url = new JSONObject(params).optString("url", null);
            } catch (JSONException e) {
                url = null;
            }
        }
        if (TextUtils.isEmpty(url)) {
            Uri data = intent.getData();
            // getQueryParameter throws on an opaque uri, hence the hierarchy check.
            if (data != null && data.isHierarchical()) {
                url = data.getQueryParameter("url");
            }
        }
        // Null when no source gives a url.
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        linkUrl = readUrl(getIntent());
        fixedTitle = getIntent() != null ? getIntent().getStringExtra(WEBVIEW_TITLE) : null;
        // Set before any page loads, so the fixed title shows at once.
        if (!TextUtils.isEmpty(fixedTitle)) {
            setTitle(fixedTitle);
        }

        IWebSupport webSupport = CoreSupport.getSupport(IWebSupport.class);
        if (webSupport == null) {
            // Without a web container there is nothing to show.
            finish();
            // webFragmentHolder stays null from here, which onNewIntent and onBackPressed check
            // for.
            return;
        }
        webFragmentHolder = webSupport.getWebFragmentHolder();
        webFragmentHolder.setWebCallback(new IWebViewCallback() {
            @Override
            public void onWebTitleGet(@NotNull String title) {
                // A fixed title from the intent wins over the page's own title.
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
            // Makes getIntent return the intent whose url is now shown.
            setIntent(intent);
            linkUrl = url;
            webFragmentHolder.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history before it closes the screen.
        if (webFragmentHolder != null && webFragmentHolder.canGoBack()) {
            webFragmentHolder.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Bar items take precedence, even an empty list; the single item shows only while barItems
        // is null and an action is set.
        if (barItems != null) {
            for (int i = 0; i < barItems.size(); i++) {
                // Ids follow the list order from Menu.FIRST: three items get ids 1, 2 and 3, all
                // shown in the bar.
                menu.add(Menu.NONE, Menu.FIRST + i, i, barItems.get(i).getTitle())
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } else if (navAction != null) {
            getMenuInflater().inflate(R.menu.common_menu, menu);
            menu.findItem(R.id.common_menu).setTitle(navTitle);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Maps the id back to its item, so id Menu.FIRST + 1 is barItems.get(1). The tap is
        // consumed even when the view is not a YZBaseWebView and no event is sent.
        if (barItems != null && id >= Menu.FIRST && id < Menu.FIRST + barItems.size()) {
            IWebViewHolder web = webFragmentHolder.getWebView();
            if (web != null && web.getWebView() instanceof YZBaseWebView) {
                ((YZBaseWebView) web.getWebView()).getJsTrigger().triggerEvent(barItems.get(id - Menu.FIRST).getAction());
            }
            return true;
        }
        // Any action other than reload or share is a redirect, which loads navUrl.
        if (id == R.id.common_menu && navAction != null) {
            if (NAV_RELOAD.equals(navAction)) {
                webFragmentHolder.reload();
            } else if (NAV_SHARE.equals(navAction)) {
                sharePage();
            } else {
                webFragmentHolder.loadUrl(navUrl);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drops any bar items and rebuilds the menu, because invalidateOptionsMenu makes
     * onCreateOptionsMenu run again.
     */
    private void showNavItem(String title, String action, String url) {
        navTitle = title;
        navAction = action;
        navUrl = url;
        barItems = null;
        invalidateOptionsMenu();
    }

    @Override
    public void pageShare(String title, String link) {
        // An empty title falls back to the share label from the resources.
        showNavItem(TextUtils.isEmpty(title) ? getString(R.string.action_share_webview) : title, NAV_SHARE, null);
    }

    @Override
    public void pageRedirect(String module, String moduleName, boolean replace) {
        // replace: the link wants the session's access_token
        if (module != null && moduleName != null) {
            // Nothing changes when either argument is null.
            showNavItem(moduleName, NAV_REDIRECT, replace ? UrlUtils.addAccessToken(module) : module);
        }
    }

    @Override
    public void pageReload(String reload) {
        // An empty label falls back to the refresh label from the resources.
        showNavItem(TextUtils.isEmpty(reload) ? getString(R.string.action_refresh) : reload, NAV_RELOAD, null);
    }

    @Override
    public void configMenuNew(List<ConfigMenuItem> items) {
        // Clearing navAction removes the single item, so a null list leaves the menu empty.
        navAction = null;
        barItems = items;
        invalidateOptionsMenu();
    }

    @Override
    public void commonShareInfo() {
        sharePage();
    }

    /**
     * Shares the page shown: its title (the toolbar's) and its url.
     */
    private void sharePage() {
        IWebViewHolder web = webFragmentHolder.getWebView();
        // The web view's current url wins over linkUrl, since the page may have moved on. The
        // title is whatever the toolbar title view shows, or empty when there is no title view.
        String url = web != null && !TextUtils.isEmpty(web.getUrl()) ? web.getUrl() : linkUrl;
        String title = titleView != null ? titleView.getText().toString() : "";
        ShareCommonModel model = new ShareCommonModel(title, title, url, null);
        new ShareChain.Builder()
                .setCommonModel(model)
                .setWeiboText(title + " " + url)
                .build(this)
                .addWechat()
                .addWechatMoment()
                .addQq()
                .addQzone()
                .addCopyUrl()
                .addWeibo()
                .startShareActivity();
    }
}
