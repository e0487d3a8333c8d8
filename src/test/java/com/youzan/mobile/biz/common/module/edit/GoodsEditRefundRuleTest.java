package com.youzan.mobile.biz.common.module.edit;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

/** The goods editor's refund-rule link opens the rule page at youzan://goods/webview in the web host. */
@RunWith(RobolectricTestRunner.class)
public class GoodsEditRefundRuleTest {
    /**
     * The full url the web view must end on, compared as a whole string.
     */
    private static final String RULE = "https://www.shop.example/intro/rule/detail?alias=13xbozjlt&pageType=rules";
    /**
     * Started once before the class's test and stopped after it.
     */
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    /**
     * Depth-first search returning the first WebView under the given view, or null if there is
     * none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void refundRuleLinkOpensTheRulePage() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));
        GoodsEditUtils.INSTANCE.openGoodsEditPage(list, 5003L, 0L, -1);
        Activity editor = open(GoodsEditActivity.class, next());
        // Waiting for the goods name means the refund section is filled in before the link is
        // clicked.
        waitFor(() -> texts(editor).contains("陶瓷咖啡杯"));

        editor.findViewById(R.id.goodsRefundTipsMoreTv).performClick();
        Intent page = next();
        assertNotNull(page);
        // Only scheme, host and path are compared; the intent's query is left out of this check.
        assertEquals("youzan://goods/webview", page.getData().getScheme() + "://" + page.getData().getHost() + page.getData().getPath());
        // The intent is resolved through the package manager rather than by reading a component.
        // This checks that the app's declared routes send this link to WebViewActivity.
        assertEquals(WebViewActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(page, 0).activityInfo.name);
        Activity web = open(WebViewActivity.class, page);
        // Lets the page's queued setup run before the test looks for the web view.
        idle();
        WebView view = webView(web.getWindow().getDecorView());
        // If no web view is found, the message lists the page's texts to show what opened instead.
        assertNotNull("no web view in " + texts(web), view);
        assertEquals(RULE, view.getUrl());
    }
}
