/*
 * Hosts a WebviewFragment that loads either a subclass-supplied initial URL or the link URL from
 * the intent extras. Page scripts reach it through the implemented bridge callbacks, which retitle
 * or repurpose one options menu item or act on the trade held by the TradeManager singleton. A tap
 * on that item loads a pending action URL, starts sharing, or reloads the page, depending on which
 * bridge calls came first. Sharing first shortens the page URL asynchronously, then hands
 * ShareActivity a JSON list of six per-channel share models.
 */
package com.dornevik.kdt.medium.web.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.share.model.ShareCommonModel;
import com.dornevik.kdt.business.share.model.ZanShareModel;
import com.dornevik.kdt.business.share.ui.ShareActivity;
import com.dornevik.kdt.business.trade.manager.TradeManager;
import com.dornevik.kdt.business.trade.ui.ModifyPriceActivity;
import com.dornevik.kdt.business.trade.ui.SendGoodsActivity;
import com.dornevik.kdt.business.trade.ui.TradeCloseActivity;
import com.dornevik.kdt.medium.account.AccessToken;
import com.dornevik.kdt.medium.base.activity.BaseActivity;
import com.dornevik.kdt.medium.biz.user.navigator.UserNavigator;
import com.dornevik.kdt.medium.tracker.event.EventTracker;
import com.dornevik.kdt.medium.utils.JsonUtil;
import com.dornevik.kdt.medium.utils.StringUtil;
import com.dornevik.kdt.medium.utils.UrlUtil;
import com.dornevik.kdt.medium.web.jsbridge.bridge.ActionBridge;
import com.dornevik.kdt.medium.web.jsbridge.bridge.BuyerInfoBridge;
import com.dornevik.kdt.medium.web.jsbridge.bridge.CloseTradeBridge;
import com.dornevik.kdt.medium.web.jsbridge.bridge.CommentBridge;
import com.dornevik.kdt.medium.web.jsbridge.bridge.MenuBridge;
import com.dornevik.kdt.medium.web.jsbridge.bridge.ModifyPriceBridge;
import com.dornevik.kdt.medium.web.jsbridge.bridge.OrderNoBridge;
import com.dornevik.kdt.medium.web.jsbridge.bridge.SendGoodsBridge;
import com.dornevik.kdt.medium.web.jsbridge.bridge.ShareBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理简单业务的WebView容器
 */
public class SimpleWebviewActivity extends BaseActivity
        implements MenuBridge, OrderNoBridge, ShareBridge, ActionBridge, CloseTradeBridge, SendGoodsBridge, BuyerInfoBridge, ModifyPriceBridge, CommentBridge {
    /**
     * Created in onCreate; most methods null-check it because bridge calls or subclass hooks can
     * arrive before it exists.
     */
    protected WebviewFragment webviewFragment;
    /**
     * Assigned only in onCreateOptionsMenu, so menu-changing bridge calls made before the menu is
     * inflated do nothing.
     */
    private MenuItem menuItem;
    private String linkUrl;
    /**
     * Once setActionMenu sets this, a tap on the menu item loads this URL instead of sharing or
     * reloading. Nothing in this class clears it.
     */
    protected String pendingUrl = null;
    /**
     * Starts from the "title" extra and is overwritten by the page description each time a page
     * finishes; share() uses it as the share title.
     */
    private String title;
    /**
     * Chooses between sharing and reloading on a menu tap. Set from extras or showShareMenu, and
     * cleared by updateMenuItem.
     */
    private boolean hasShare = false;
    /**
     * When true, the fragment's own action bar is hidden.
     */
    private boolean hasTitle = false;
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dornevik.kdt.medium.R.layout.common_activity);
        // Extras are read before onRestoreState, so a subclass restoring state can override the
        // values they set.
        loadExtras();
        setActionBarTitle("");
        onRestoreState(savedInstanceState);
        // Re-reads the link extra when neither the extras pass nor the subclass restore left a
        // non-empty URL.
        if (StringUtil.isEmpty(linkUrl)) {
            linkUrl = getIntent().getStringExtra("webview_link_url");
        }
        // Runs before the fragment exists, so a subclass here can prepare what getInitialUrl
        // returns. Calls that need the fragment, such as setActionBarVisible, are ignored at this
        // point.
        initData();
        // A non-empty getInitialUrl result wins over linkUrl, the same rule getPageUrl applies.
        webviewFragment = WebviewFragment.newInstance(TextUtils.isEmpty(getInitialUrl()) ? linkUrl : getInitialUrl());
        setActionBarVisible(!hasTitle);
        // Forwards page load events to the overridable onPageStarted and onPageFinished hooks.
        webviewFragment.setPageListener(new WebviewFragment.PageListener() {
            @Override
            public void onPageStarted() {
                SimpleWebviewActivity.this.onPageStarted();
            }

            @Override
            public void onPageFinished() {
                SimpleWebviewActivity.this.onPageFinished();
            }
        });
        getSupportFragmentManager().beginTransaction().
                replace(com.dornevik.kdt.medium.R.id.common_fragment_container, webviewFragment).
                commit();
    }

    /**
     * Empty hook for subclasses, called once per onCreate.
     */
    protected void initData() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the page each time the activity comes back from being stopped, for example after
        // a trade or share screen started from here closes.
        webviewFragment.reload();
    }

    /**
     * Subclass hook; null or empty means linkUrl is loaded.
     */
    protected String getInitialUrl() {
        return null;
    }

    /**
     * Subclass hook; savedInstanceState is null on a fresh launch.
     */
    protected void onRestoreState(Bundle savedInstanceState) {
    }

    protected void setActionBarVisible(boolean visible) {
        if (webviewFragment != null) {
            webviewFragment.setActionBarVisible(visible);
        }
    }

    protected String getShareTitle() {
        return webviewFragment != null ? webviewFragment.getTitle() : "";
    }

    protected String getShareDescription() {
        return webviewFragment != null ? webviewFragment.getDescription() : "";
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu holds a single item, whose label and visibility are later changed by the bridge
        // callbacks.
        getMenuInflater().inflate(R.menu.common_menu, menu);
        this.menu = menu;
        menuItem = menu.findItem(R.id.common_menu);
        // With sharing enabled the item shows the share label. Otherwise it carries the refresh
        // label but stays hidden until a bridge call reveals it.
        if (hasShare) {
            menuItem.setTitle(R.string.action_share_webview);
            menuItem.setVisible(hasShare);
            return super.onCreateOptionsMenu(menu);
        } else {
            menuItem.setTitle(R.string.action_refresh);
            menuItem.setVisible(false);
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        final int id = item.getItemId();
        // The pending action URL takes priority over both share and reload.
        if (id == R.id.common_menu && pendingUrl != null && webviewFragment != null) {
            webviewFragment.loadUrl(pendingUrl);
        } else if (id == R.id.common_menu && webviewFragment != null) {
            if (!hasShare) {
                webviewFragment.reload();
            } else {
                share();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    void share() {
        // With a pending URL, share opens that URL in a new instance of this activity instead of
        // sharing.
        if (pendingUrl != null) {
            SimpleWebviewActivity.createBuilder(this)
                    .setLinkUrl(pendingUrl)
                    .start();
        } else {
            final String finalTitle = !StringUtil.isEmpty(title) ? title : "";
            // getPageUrl gives the initial or link URL rather than wherever the web view has
            // navigated since. The share screen opens only after the shortener calls back.
            UrlUtil.getShortUrl(this, getPageUrl(), new UrlUtil.ResultListener() {
                @Override
                public void onResult(String shortUrl) {
                    SimpleWebviewActivity.this.startShare(finalTitle, shortUrl);
                }
            });
        }
    }

    private void startShare(String title, String shortUrl) {
        List<ZanShareModel> shareList = new ArrayList<>();
        // Every channel uses the same fixed default logo image.
        ShareCommonModel shareModel = new ShareCommonModel(title, getShareDescription(), shortUrl, "http://cdn.example/v2/image/wap/weixin_share_default_logo.png");
        ShareCommonModel shareModelWeibo = new ShareCommonModel(title, title + " " + shortUrl, shortUrl, "http://cdn.example/v2/image/wap/weixin_share_default_logo.png");

        shareList.add(new ZanShareModel(shareModel, "wechat"));
        shareList.add(new ZanShareModel(shareModel, "wechat_moment"));
        shareList.add(new ZanShareModel(shareModel, "qq"));
        shareList.add(new ZanShareModel(shareModel, "qzone"));
        shareList.add(new ZanShareModel(shareModel, "copy_url"));
        shareList.add(new ZanShareModel(shareModelWeibo, "weibo"));

        // The six channel models are serialized to JSON and passed as the share screen's payload.
        ShareActivity.start(SimpleWebviewActivity.this, JsonUtil.toJson(shareList));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back steps through web history first and finishes the activity only when there
                // is none. In either case the key counts as handled.
                if (webviewFragment.canGoBack()) {
                    webviewFragment.goBack();
                } else {
                    SimpleWebviewActivity.this.finish();
                }
                handled = true;
                break;

            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment, including the price-change result requested with
        // code 10000.
        if (webviewFragment != null) {
            webviewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Keeps the page description as the title and shows it in the action bar.
     */
    protected void onPageFinished() {
        // The page description replaces any title from the extras and becomes the share title.
        title = getShareDescription();
        setActionBarTitle(title);
    }

    protected void onPageStarted() {
    }

    @Override
    public void setOrderNo(String orderNo) {
        // Stores the order number on the shared TradeManager singleton; the trade-action callbacks
        // below read that manager's current trade.
        TradeManager.getInstance(this).setOrderNo(orderNo);
    }

    @Override
    public void onCommentOrder(String transactionId) {
        EventTracker.track(this, "order.detail.comment");
        TradeManager.getInstance(this).commentOrder(transactionId);
    }

    @Override
    public void openBuyerInfo() {
        // Each trade action silently does nothing while the manager holds no trade.
        if (TradeManager.getInstance(this).getTrade() != null) {
            startActivity(UserNavigator.createFansIntent(TradeManager.getInstance(this).getTrade().toFansInfo()));
        }
    }

    @Override
    public void onModifyPrice() {
        if (TradeManager.getInstance(this).getTrade() != null) {
            EventTracker.track(this, "order.detail.reprice");
            // The result comes back through onActivityResult, which passes it on to the fragment.
            ModifyPriceActivity.startForResult(this, TradeManager.getInstance(this).getTrade(), 10000);
        }
    }

    @Override
    public void onCloseTrade() {
        if (TradeManager.getInstance(this).getTrade() != null) {
            EventTracker.track(this, "order.detail.close");
            TradeCloseActivity.start(this, TradeManager.getInstance(this).getTrade());
        }
    }

    @Override
    public void onSendGoods() {
        if (TradeManager.getInstance(this).getTrade() != null) {
            SendGoodsActivity.start(this, TradeManager.getInstance(this).getTrade());
        }
    }

    @Override
    public void onPageReset() {

    }

    @Override
    public void setMenuTitle(String title) {
        // Shows the item with the given title and clears hasShare, so a later tap reloads unless a
        // pending URL is set.
        updateMenuItem(title, true);
    }

    @Override
    public void showShareMenu(String title, String content) {
        // Does nothing until the menu exists; an empty title falls back to the default share
        // label.
        if (menuItem != null) {
            hasShare = true;
            if (!TextUtils.isEmpty(title)) {
                menuItem.setTitle(title);
            } else {
                menuItem.setTitle(R.string.action_share_webview);
            }
            menuItem.setVisible(true);
        }
    }

    @Override
    public void setActionUrl(String url, String title, boolean params) {
        if (url != null && title != null) {
            setActionMenu(title, params && isPageHost(url) ? UrlUtil.appendParam(url, "access_token", AccessToken.get()) : url);
        }
    }

    private String getPageUrl() {
        return TextUtils.isEmpty(getInitialUrl()) ? linkUrl : getInitialUrl();
    }

    private boolean isPageHost(String url) {
        String pageUrl = getPageUrl();
        // Returns false when there is no page URL or the action URL has no host.
        if (pageUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    private void updateMenuItem(String title, boolean canVisible) {
        // Looks the item up in the stored menu. With canVisible false it hides the item and leaves
        // its title unchanged.
        if (menu != null) {
            hasShare = false;
            MenuItem item = menu.findItem(R.id.common_menu);
            if (canVisible) {
                item.setTitle(title);
            }
            item.setVisible(canVisible);
        }
    }

    private void setActionMenu(String title, String url) {
        if (menuItem != null) {
            menuItem.setTitle(title);
            menuItem.setVisible(true);
            // The pending URL is stored only when the item exists, so a call made before the menu
            // is inflated is dropped entirely.
            pendingUrl = url;
        }
    }

    // Re-reads the extras of the new intent
    @Override
    public void setIntent(Intent newIntent) {
        // Only the fields change here; the fragment already created keeps its current page.
        super.setIntent(newIntent);
        loadExtras();
    }


    /**
     * Each field is overwritten only when its key is present, so keys absent from a newer intent
     * keep their earlier values.
     */
    private void loadExtras() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            if (data.containsKey("hasShare")) {
                hasShare = data.getBoolean("hasShare");
            }
            if (data.containsKey("webview_link_url")) {
                linkUrl = data.getString("webview_link_url");
            }
            if (data.containsKey("title")) {
                title = data.getString("title");
            }
            if (data.containsKey("hasTitle")) {
                hasTitle = data.getBoolean("hasTitle");
            }
        }
    }

    @Override
    public void shareWithImage(final String title, final String description, final String link, final String imageUrl) {
        // Shortens the page-supplied link before building share models around the given image.
        UrlUtil.getShortUrl(this, link, new UrlUtil.ResultListener() {
            @Override
            public void onResult(String shortUrl) {
                SimpleWebviewActivity.this.startShareWithImage(title, description, shortUrl, imageUrl);
            }
        });
    }

    private void startShareWithImage(String title, String description, String shortUrl, String imageUrl) {
        List<ZanShareModel> shareList = new ArrayList<>();
        // Puts description in the first ShareCommonModel slot and title in the second. The weibo
        // text is the description, a space, then the short URL.
        ShareCommonModel shareModel = new ShareCommonModel(description, title, shortUrl, imageUrl);
        ShareCommonModel shareModelWeibo = new ShareCommonModel(description, description + " " + shortUrl, shortUrl, imageUrl);

        shareList.add(new ZanShareModel(shareModel, "wechat"));
        shareList.add(new ZanShareModel(shareModel, "wechat_moment"));
        shareList.add(new ZanShareModel(shareModel, "qq"));
        shareList.add(new ZanShareModel(shareModel, "qzone"));
        shareList.add(new ZanShareModel(shareModel, "copy_url"));
        shareList.add(new ZanShareModel(shareModelWeibo, "weibo"));

        ShareActivity.start(SimpleWebviewActivity.this, JsonUtil.toJson(shareList));
    }

    /**
     * Builds an intent for this activity that carries only the link URL extra, and starts it from
     * the given context.
     */
    public static class IntentBuilder {

        private Context context;
        private Intent intent;

        public IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, SimpleWebviewActivity.class);
        }

        public IntentBuilder setLinkUrl(String linkUrl) {
            intent.putExtra("webview_link_url", linkUrl);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }
    }

    public static IntentBuilder createBuilder(Context context) {
        return (new IntentBuilder(context));
    }
}
