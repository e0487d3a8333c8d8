package com.dornevik.kdt.medium.base.activity;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalShopServer;

/** wsc://webview?url=... opens the page in the app's web fragment, and the page's bridge calls reach the app's handlers. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer(server);
    }

    /** What the page's YouzanNative.call(json) does (Robolectric's WebView runs no script). */
    private static boolean pageCalls(JsBridgeManager bridge, String json) {
        boolean taken = bridge.call(json);
        idle();
        return taken;
    }

    @Test
    public void thePageOpensInTheWebHostAndItsBridgeCallsOpenRoutesAndCloseThePage() {
        String page = server.url() + "help.html";
        WebViewActivity activity = openLink("wsc://webview?url=" + Uri.encode(page), WebViewActivity.class);
        idle();
        IWebViewHolder web = activity.webFragmentHolder.getWebView();
        assertNotNull("the web fragment made no web view", web);
        assertEquals(page, web.getUrl());
        JsBridgeManager bridge = ((com.youzan.x5web.YZBaseWebView) web.getWebView()).getJsBridgeManager();

        // gotoNative-O with a wsc:// page opens that route with the page's data
        assertTrue(pageCalls(bridge, "{\"name\":\"gotoNative-O\",\"params\":{\"page\":\"wsc://trade/list\",\"data\":\"{\\\"a\\\":1}\"}}"));
        Intent opened = next();
        assertNotNull(opened);
        assertEquals(Uri.parse("wsc://trade/list"), opened.getData());
        assertEquals("{\"a\":1}", opened.getStringExtra("data"));
        // a page that is no route opens nothing
        pageCalls(bridge, "{\"name\":\"gotoNative-O\",\"params\":{\"page\":\"https://elsewhere/x\"}}");
        assertNull(next());

        // webReady-O is taken; doAction-O "back" closes the page
        assertTrue(pageCalls(bridge, "{\"name\":\"webReady-O\",\"params\":{}}"));
        assertFalse(activity.isFinishing());
        assertTrue(pageCalls(bridge, "{\"name\":\"doAction-O\",\"params\":{\"action\":\"back\"}}"));
        assertTrue(activity.isFinishing());
    }
}
