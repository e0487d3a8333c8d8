/*
 * Opens the order detail web page on a signed-in local shop, sends its JS bridge a gotoNative-O
 * message whose data is a refund page URL, and checks the intent that follows. The intent must
 * carry a route different from the page name in the message and resolve to the refund detail
 * activity. That activity is then built from the same intent, and its web view must load the URL
 * first passed as data.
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

import com.dornevik.kdt.business.trade.ui.OrderDetailWebViewActivity;
import com.dornevik.kdt.wsc.order.detail.WscRefundOrderDetailV2WebViewActivity;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

/** The order page's refund link (gotoNative-O "wsc://refund/detail") opens the refund page (wsc://order/refunddetail). */
@RunWith(RobolectricTestRunner.class)
public class JsGotoNativeRefundOrderDetailCallTest {
    /**
     * Created once for the class in start() and shut down in stop().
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
    public void theOrderPagesRefundLinkOpensTheRefundPage() {
        signIn(server);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/detail"))
                .putExtra("webview_link_url", "https://h5.shop.example/v2/trade/order/detail?order_number=E20261203091545003");
        OrderDetailWebViewActivity detail = Robolectric.buildActivity(OrderDetailWebViewActivity.class, link).setup().get();
        idle();
        // This URL is both the data sent over the bridge and the prefix the refund screen's web
        // view must load at the end.
        String refundPage = "https://h5.shop.example/v2/trade/refund/detail?refund_id=R20261204100000001";
        // The URL is placed into the JSON by plain concatenation; it holds no quote or backslash,
        // so it needs no escaping.
        assertTrue(find(detail.getWindow().getDecorView(), YZBaseWebView.class).getJsBridgeManager().call(
                "{\"name\":\"gotoNative-O\",\"params\":{\"page\":\"wsc://refund/detail\",\"data\":\"" + refundPage + "\"}}"));
        idle();
        Intent refund = next();
        assertEquals("wsc://order/refunddetail", refund.getDataString());
        assertEquals(WscRefundOrderDetailV2WebViewActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(refund, 0).activityInfo.name);
        // Building the refund screen from the very intent just captured checks that the refund URL
        // travels inside that intent.
        WscRefundOrderDetailV2WebViewActivity page = Robolectric.buildActivity(WscRefundOrderDetailV2WebViewActivity.class, refund).setup().get();
        idle();
        String loaded = find(page.getWindow().getDecorView(), YZBaseWebView.class).getUrl();
        // startsWith rather than equals lets parameters appended after the given URL pass; the
        // loaded URL is the failure message.
        assertTrue(loaded, loaded.startsWith(refundPage));
    }
}
