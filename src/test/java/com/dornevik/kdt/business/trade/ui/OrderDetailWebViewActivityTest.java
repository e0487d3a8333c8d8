package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornevik.kdt.business.trade.utils.TradeDataHolder;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.wsc.order.detail.OrderDetailRouter;
import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

/** The order detail page as OrderDetailRouter opens it, and the page's putData-O / gotoNative-O calls. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailWebViewActivityTest {
    /**
     * Order number used for the route, the page query and the fetched trade; the local server must
     * answer for an order with this number, or the wait for the trade item below never ends.
     */
    private static final String ORDER = "E20261201100512001";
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
     * Sends one bridge message as the page would, then runs idle() before returning, so work the
     * call posted has run by the time the caller checks; returns what call reported for the
     * message, which each use asserts is true.
     */
    private static boolean pageCalls(JsBridgeManager bridge, String json) {
        boolean taken = bridge.call(json);
        idle();
        return taken;
    }

    @Test
    public void theRouterOpensTheOrderPageWhoseOrderNumberLetsThePageOpenThePriceChange() {
        signIn(server);
        OrderDetailRouter.gotoOrderDetailPage(RuntimeEnvironment.getApplication(), ORDER, ShopManager.getKdtId());
        // next() gives the intent the router started; the router was handed the application
        // context, not an activity.
        Intent link = next();
        assertEquals(Uri.parse("wsc://order/detail"), link.getData());
        assertEquals(OrderDetailWebViewActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(link, 0).activityInfo.name);
        OrderDetailWebViewActivity detail = open(OrderDetailWebViewActivity.class, link);
        idle();

        YZBaseWebView web = find(detail.getWindow().getDecorView(), YZBaseWebView.class);
        assertNotNull("the page shows no web view", web);
        Uri page = Uri.parse(web.getUrl());
        assertEquals("/v2/kdtapp/order/detail", page.getPath());
        assertEquals(ORDER, page.getQueryParameter("order_number"));
        JsBridgeManager bridge = web.getJsBridgeManager();

        // the page hands over its order number; the screen fetches the order from the server
        assertTrue(pageCalls(bridge, "{\"name\":\"putData-O\",\"params\":{\"datatype\":\"orderId\",\"order_no\":\"" + ORDER + "\"}}"));
        // TradeDataHolder is looked up per screen through getInstance(detail); the fetch finishes
        // later, so the test polls until an item is present before reading its tid.
        waitFor(() -> TradeDataHolder.getInstance(detail).getTradeItem() != null);
        assertEquals(ORDER, TradeDataHolder.getInstance(detail).getTradeItem().tid);

        // "change price" opens the price screen for that order
        assertTrue(pageCalls(bridge, "{\"name\":\"gotoNative-O\",\"params\":{\"page\":\"trade_change_price\"}}"));
        // The gotoNative-O message carries no order number, so the tid in the extra can only come
        // from the trade loaded after putData-O; this step depends on the wait above.
        Intent modify = next();
        assertNotNull(modify);
        assertEquals(ModifyPriceActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals(ORDER, modify.getStringExtra(ModifyPriceActivity.MODIFY_PRICE_TID));
    }
}
