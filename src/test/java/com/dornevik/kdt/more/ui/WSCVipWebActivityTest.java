package com.dornevik.kdt.more.ui;

import static com.dornevik.kdt.SignedInShop.clickable;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.youzan.jsbridge.JsBridgeManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

/** The hybrid page (wsc://more/vipWebview) as the workbench opens it: its header, menu, bottom bar and links driven by the page. */
@RunWith(RobolectricTestRunner.class)
public class WSCVipWebActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer(server);
    }

    /** The link with its url extra, as WorkBenchRecyclerViewAdapter sends it. */
    private static WSCVipWebActivity openPage(String page) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://more/vipWebview"))
                .putExtra("url", page).putExtra("has_progressbar", true);
        assertEquals(WSCVipWebActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        WSCVipWebActivity activity = open(WSCVipWebActivity.class, link);
        idle();
        return activity;
    }

    private static boolean pageCalls(JsBridgeManager bridge, String json) {
        boolean taken = bridge.call(json);
        idle();
        return taken;
    }

    @Test
    public void thePageSetsItsHeaderAndBottomBarAndOpensWebAndLogisticsLinksInTheWebHost() {
        String page = server.url() + "vip.html";
        WSCVipWebActivity activity = openPage(page);
        assertEquals(page, activity.getHybridWebView().getUrl());
        JsBridgeManager bridge = activity.getJsBridgeManager();

        assertTrue(pageCalls(bridge, "{\"name\":\"setHeader\",\"params\":{\"title\":{\"text\":\"VIP\"}}}"));
        assertTrue(pageCalls(bridge, "{\"name\":\"setBottom\",\"params\":{\"bottom\":[{\"text\":\"Renew\",\"tag\":\"renew\"}]}}"));
        assertEquals(java.util.Arrays.asList("VIP", "Renew"), texts(activity));

        // the page's menu: a flat text item in the header, whose tap runs the page function it names with its tag
        assertTrue(pageCalls(bridge, "{\"name\":\"setMenu\",\"params\":{\"menu\":[{\"type\":\"flat\",\"text\":\"Share\","
                + "\"tag\":\"share\",\"onClick\":{\"type\":\"js\",\"callback\":\"onShare\"}}]}}"));
        clickable(activity.getWindow().getDecorView(), "Share").performClick();
        idle();
        assertEquals("typeof onShare === 'function' && onShare(\"share\")",
                shadowOf((android.webkit.WebView) activity.getHybridWebView().getView()).getLastEvaluatedJavascript());

        String link = page + "?a=1&b=2";
        assertTrue(pageCalls(bridge, "{\"name\":\"gotoWebview-O\",\"params\":{\"page\":\"web\",\"url\":\"" + link + "\"}}"));
        Intent opened = next();
        assertEquals("wsc://webview", opened.getData().getScheme() + "://" + opened.getData().getHost());
        // the web host reads the page back from the "url" parameter as it was given
        assertEquals(link, opened.getData().getQueryParameter("url"));

        // the logistics page opens too; another page, no url, or params that are no JSON open nothing
        String url = server.url() + "logistics.html";
        assertTrue(pageCalls(bridge, "{\"name\":\"gotoWebview-O\",\"params\":{\"page\":\"trade_logistics\",\"url\":\"" + url + "\"}}"));
        assertEquals(url, next().getData().getQueryParameter("url"));
        assertTrue(pageCalls(bridge, "{\"name\":\"gotoWebview-O\",\"params\":{\"page\":\"goods\",\"url\":\"" + url + "\"}}"));
        assertTrue(pageCalls(bridge, "{\"name\":\"gotoWebview-O\",\"params\":{\"page\":\"web\"}}"));
        assertTrue(pageCalls(bridge, "{\"name\":\"gotoWebview-O\",\"params\":\"{not json\"}"));
        assertNull(next());
        // a plain-named call has no such subscriber
        assertFalse(pageCalls(bridge, "{\"name\":\"gotoWebview\",\"params\":{\"page\":\"web\",\"url\":\"" + url + "\"}}"));
    }
}
