package com.dornevik.kdt.business.support.web.jsbridge.jsbridge;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornevik.kdt.business.trade.ui.OrderDetailWebViewActivity;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

/** A web page's gotoNative-O to wsc://order/detail: the order page opens signed with the session's token. */
@RunWith(RobolectricTestRunner.class)
public class JsGotoNativeRouterCallTest {
    /**
     * Shared by the class's tests; set in start and torn down in stop, so each test can assume it
     * is running.
     */
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer(server);
    }

    /**
     * Searches the whole view tree under the activity's decor view and fails the test at once if
     * there is no such web view, rather than letting a null surface later inside a bridge call.
     */
    private static YZBaseWebView web(Activity a) {
        YZBaseWebView web = find(a.getWindow().getDecorView(), YZBaseWebView.class);
        assertNotNull(web);
        return web;
    }

    @Test
    public void anOrderLinkFromAPageOpensTheOrderPageWithTheSessionsToken() {
        signIn(server);
        // Read after sign-in, so the expected value is the token of the current session.
        String token = AccountsManager.getToken();
        WebViewActivity list = openLink("wsc://webview?url=" + Uri.encode(server.url() + "orders.html"), WebViewActivity.class);
        // Lets the list page finish loading before its bridge is called.
        idle();
        String order = server.url() + "order.html?order_number=E20261201100512001";

        // call returns whether the bridge handled the message; the data field is the full order
        // URL with its order_number, and the page value becomes the started intent's data.
        assertTrue(web(list).getJsBridgeManager().call(
                "{\"name\":\"gotoNative-O\",\"params\":{\"page\":\"wsc://order/detail\",\"data\":\"" + order + "\"}}"));
        idle();
        // next takes the activity the bridge call started; resolving it through the package
        // manager proves the wsc link maps to the order detail activity.
        Intent link = next();
        assertEquals(Uri.parse("wsc://order/detail"), link.getData());
        assertEquals(OrderDetailWebViewActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Uri given = Uri.parse(link.getStringExtra("webview_link_url"));
        assertEquals(token, given.getQueryParameter("access_token"));
        assertEquals("E20261201100512001", given.getQueryParameter("order_number"));
        // The raw data param is not forwarded as an extra of its own; only the signed URL is.
        assertFalse(link.hasExtra("data"));

        // a link that carries an old token keeps it on the way, and the order page puts the session's in its place
        assertTrue(web(list).getJsBridgeManager().call(
                "{\"name\":\"gotoNative-O\",\"params\":{\"page\":\"wsc://order/detail\",\"data\":\"" + order + "&access_token=stale\"}}"));
        idle();
        link = next();
        // The stale token is still in the extra because only the detail screen swaps it, which is
        // checked on the URL its web view loads.
        assertEquals("stale", Uri.parse(link.getStringExtra("webview_link_url")).getQueryParameter("access_token"));
        OrderDetailWebViewActivity detail = open(OrderDetailWebViewActivity.class, link);
        idle();
        Uri shown = Uri.parse(web(detail).getUrl());
        assertEquals(token, shown.getQueryParameter("access_token"));
        // The path check shows the token swap kept the same page.
        assertEquals("/order.html", shown.getPath());
    }
}
