/*
 * Starts a local shop server once for the class, signs in, and opens the order detail web page for
 * one order. It then sends the page's JS bridge a JSON message naming the action and the order's
 * tid, and inspects the intent that follows: its link, the activity the package manager resolves
 * it to, and its qrCodeMode extra.
 */
package com.dornevik.kdt.wsc.order.jsbridge;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornevik.kdt.business.marketing.ui.KDTCaptureActivity;
import com.dornevik.kdt.business.trade.ui.OrderDetailWebViewActivity;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

/** The order page's "trade_verify" action (doAction-O) opens the verification scanner (wsc://verify/scan). */
@RunWith(RobolectricTestRunner.class)
public class JsDoActionTradeVerifyCallTest {
    /**
     * Shared by the class: created once in start() and stopped once in stop(), so every test
     * method of the class uses the same server instance.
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

    @Test
    public void theOrderPagesVerifyActionOpensTheScanner() {
        signIn(server);
        // The order number in the page link is the same one passed as tid in the bridge message
        // below.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/detail"))
                .putExtra("webview_link_url", "https://h5.shop.example/v2/trade/order/detail?order_number=E20261128093000007");
        // setup() takes the activity through create, start and resume, so its window holds the web
        // view that find() looks up next.
        OrderDetailWebViewActivity detail = Robolectric.buildActivity(OrderDetailWebViewActivity.class, link).setup().get();
        idle();
        YZBaseWebView web = find(detail.getWindow().getDecorView(), YZBaseWebView.class);
        // The bridge message is JSON with a name and a params object holding page and tid; the
        // test asserts that call() returns true before looking for the intent it started.
        assertTrue(web.getJsBridgeManager().call(
                "{\"name\":\"doAction-O\",\"params\":{\"page\":\"trade_verify\",\"tid\":\"E20261128093000007\"}}"));
        idle();
        Intent scan = next();
        assertEquals("wsc://verify/scan", scan.getDataString());
        // Resolving through the package manager checks that the manifest maps this link to the
        // capture screen, not only that the link string matches.
        assertEquals(KDTCaptureActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(scan, 0).activityInfo.name);
        // The default of -1 makes a missing extra fail the check instead of reading as 0.
        assertEquals(2, scan.getIntExtra("qrCodeMode", -1));
    }
}
