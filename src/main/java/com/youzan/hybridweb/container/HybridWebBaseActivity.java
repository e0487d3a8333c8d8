/*
 * Hosts a HybridWebView under an optional header (plain or tabbed, with a menu), an optional
 * progress bar and a bottom bar. onCreate reads intent extras to pick these pieces, then calls the
 * subclass hooks, installs the web clients, registers subscribers, loads the URL and runs the
 * configurator, in that order. The JS trigger, responder manager and subscriber manager are built
 * lazily from the web view and cached. Page load callbacks toggle the progress bar, and pause and
 * resume send "hybridHide" and "hybridShow" events to the page.
 */
package com.youzan.hybridweb.container;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.youzan.hybridweb.R;
import com.youzan.hybridweb.configurator.ConfigerManager;
import com.youzan.hybridweb.handler.HybridWebChromeClient;
import com.youzan.hybridweb.handler.HybridWebViewClient;
import com.youzan.hybridweb.nativeui.bottom.BottomView;
import com.youzan.hybridweb.nativeui.header.HeaderContainer;
import com.youzan.hybridweb.nativeui.header.HeaderView;
import com.youzan.hybridweb.nativeui.header.TabHeaderView;
import com.youzan.hybridweb.nativeui.menu.MenuView;
import com.youzan.hybridweb.responder.ResponderManager;
import com.youzan.hybridweb.subscriber.SubscriberManager;
import com.youzan.hybridweb.util.ImageHelper;
import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.x5web.JsTrigger;

/**
 * 基础容器,管理头部、底部、进度条与WebView
 */
public abstract class HybridWebBaseActivity extends AppCompatActivity implements HybridProgressbarListener {

    /**
     * Stays null when the "has_navigation" extra is false; setTitle checks for that.
     */
    protected HeaderContainer headerContainer = null;
    protected BottomView bottomView = null;

    protected HybridWebView hybridWebView = null;
    /**
     * Null unless the "has_progressbar" extra is true. The default chrome client and both listener
     * callbacks check for null before touching it.
     */
    protected ProgressBar progressBar = null;

    /**
     * Created on first use from hybridWebView and reused afterwards, so the first call must come
     * after onCreate has looked up the web view.
     */
    private JsTrigger jsTrigger = null;
    private ResponderManager responderManager = null;

    private SubscriberManager subscriberManager = null;

    /**
     * 返回true时不创建HeaderView,需要隐藏HeaderView的页面复写这个方法
     */
    protected boolean shouldShowHeader(HeaderContainer headerContainer) {
        // Only initHeader consults this: false makes it build a HeaderView with a menu, true
        // leaves the container without a header. Tab headers are built without asking.
        return false;
    }

    /**
     * 返回true时显示BottomView,需要显示BottomView的页面复写这个方法
     */
    protected boolean shouldShowBottom(BottomView bottomView) {
        return false;
    }

    /**
     * 返回true时显示MenuView,需要显示MenuView的页面复写这个方法
     */
    protected boolean shouldShowMenu(MenuView menuView) {
        return false;
    }

    /**
     * 设置自己的chromeClient,返回null时使用默认的
     */
    protected HybridWebChromeClient createChromeClient() {
        return null;
    }

    /**
     * 设置自己的viewClient,返回null时使用默认的
     */
    protected HybridWebViewClient createViewClient() {
        return null;
    }

    /**
     * 子类复写这个方法来设置TabHeaderView
     *
     * @param headerView TabHeaderView
     * @param tabs       Tab区域
     */
    protected void setupTabHeader(TabHeaderView headerView, RadioGroup tabs) {
    }

    /**
     * @param headerView 含有菜单的HeaderView控件
     */
    private void initMenuView(View headerView) {
        MenuView menuView = ((MenuView) headerView.findViewById(R.id.web_container_menu));
        // The container receives the menu view even when it stays hidden.
        headerContainer.setHybridMenuView(menuView);
        if (shouldShowMenu(menuView)) {
            // Visibility is only raised here; a false result leaves whatever the layout set.
            menuView.setVisibility(View.VISIBLE);
        }
    }

    public BottomView getBottomView() {
        return bottomView;
    }

    public HeaderContainer getHeaderContainer() {
        return headerContainer;
    }

    public HybridWebView getHybridWebView() {
        return hybridWebView;
    }

    public JsBridgeManager getJsBridgeManager() {
        // Needs hybridWebView assigned, which onCreate does before initWebClients.
        return hybridWebView.getJsBridgeManager();
    }

    public JsTrigger getJsTrigger() {
        if (jsTrigger == null) {
            jsTrigger = new JsTrigger(hybridWebView);
        }
        return jsTrigger;
    }

    public ResponderManager getResponderManager() {
        if (responderManager == null) {
            // Built on the shared cached JsTrigger, so responders and lifecycle events reach the
            // same web view.
            responderManager = new ResponderManager(getJsTrigger());
        }
        return responderManager;
    }

    public SubscriberManager getSubscriberManager() {
        if (subscriberManager == null) {
            // Called first from initWebClients, so the cached instance is tied to this activity
            // and the web view's bridge manager.
            subscriberManager = new SubscriberManager(this, getJsBridgeManager());
        }
        return subscriberManager;
    }

    /**
     * 获取Web的URL
     *
     * @return URL
     */
    protected String getUrl() {
        // The "url" extra wins. Without it the intent's data URI is used, for example a VIEW
        // intent carrying a URI yields that URI's string. With neither, the result is null and
        // loadUrl2 does nothing.
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                url = uri.toString();
            }
        }
        return url;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history before leaving the activity.
        if (hybridWebView.canGoBack()) {
            hybridWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置键盘样式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ImageHelper.initImageLoader(this);

        setContentView(R.layout.hybrid_webactivity);

        // Defaults: navigation on, tabs off, progress bar off.
        boolean hasNavigation = getIntent().getBooleanExtra("has_navigation", true);
        if (hasNavigation) {
            headerContainer = ((HeaderContainer) findViewById(R.id.web_container_toolbar));
            headerContainer.setTitle("");
            // The container becomes the action bar before a header is built, so titles set later
            // go through setTitle.
            setSupportActionBar(headerContainer);
            boolean hasTabs = getIntent().getBooleanExtra("tab_header", false);
            if (!hasTabs) {
                initHeader();
            } else {
                initTabHeader();
            }
        } else {
            // The toolbar view stays in the layout but is hidden, and headerContainer stays null.
            findViewById(R.id.web_container_toolbar).setVisibility(View.GONE);
        }

        boolean hasProgressbar = getIntent().getBooleanExtra("has_progressbar", false);
        if (hasProgressbar) {
            progressBar = ((ProgressBar) findViewById(R.id.web_progress_bar));
            progressBar.setVisibility(View.VISIBLE);
        }

        // The bottom view is always looked up; initBottomView only decides its visibility.
        bottomView = ((BottomView) findViewById(R.id.web_container_bottom));
        hybridWebView = (HybridWebView) findViewById(R.id.hybrid_webview);

        // progressBar and hybridWebView must be assigned before initWebClients, because the
        // default chrome client captures progressBar at construction.
        initBottomView();
        initWebClients();
        // The URL loads only after the clients and subscribers are installed, so the first page's
        // callbacks reach them.
        loadUrl2(getUrl());

        // Configuration runs last, after the load has been requested.
        ConfigerManager.configure(this, getIntent());
    }

    private void initBottomView() {
        if (shouldShowBottom(bottomView)) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    private void initHeader() {
        // The header is built only when the hook returns false.
        if (!shouldShowHeader(headerContainer)) {
            HeaderView headerView = new HeaderView(this);
            initMenuView(headerView);
            headerContainer.setHeader(headerView);
        }
    }

    private void initTabHeader() {
        TabHeaderView headerView = new TabHeaderView(this);
        RadioGroup tabs = (RadioGroup) headerView.findViewById(R.id.web_tab_area);
        // The subclass fills the tabs before the menu is set up and the header is attached.
        setupTabHeader(headerView, tabs);
        initMenuView(headerView);
        headerContainer.setHeader(headerView);
    }

    private void initWebClients() {
        HybridWebChromeClient hybridWebChromeClient = createChromeClient();
        // A null from the hook falls back to the default client.
        if(hybridWebChromeClient == null){
            hybridWebChromeClient = new HybridWebChromeClient(this, hybridWebView, progressBar);
        }
        hybridWebView.setWebChromeClient(hybridWebChromeClient);

        HybridWebViewClient hybridWebViewClient = createViewClient();
        if(hybridWebViewClient == null){
            // The activity serves both as the client's Activity and as its progress listener.
            hybridWebViewClient = new HybridWebViewClient(this, this);
        }
        hybridWebView.setWebViewClient(hybridWebViewClient);

        SubscriberManager subscriberManager = getSubscriberManager();
        // Subscribers are registered before loadUrl2 runs.
        subscriberManager.registerSubscribers();
    }

    @Override
    public void onPageStarted() {
        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished() {
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the page react to the activity going to the background; onResume sends the matching
        // "hybridShow".
        getJsTrigger().triggerEvent("hybridHide");
    }

    @Override
    protected void onResume() {
        super.onResume();
        getJsTrigger().triggerEvent("hybridShow");
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (headerContainer != null) {
            // String.valueOf turns a null title into the text "null".
            headerContainer.setTitleContent(String.valueOf(title));
        }
    }

    protected void loadUrl2(String url) {
        // Null or empty URLs are ignored, as happens when getUrl finds nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        hybridWebView.loadUrl(url);
    }
}
