/*
 * Opens the new order detail link with a TradeItem built from JSON, checks that the web page is
 * addressed to that order, then drives the price change sheet through doAction-O messages. Each
 * round types a price into the sheet, saves it, and waits until the web view is back on the order
 * page, which shows that the save reloaded it. The second round saves 20.05 and reopens the sheet
 * to check that the amount shown kept both decimals. openPriceSheet needs the sheet from the
 * previous round to be gone before it sends its message.
 */
package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.dornevik.kdt.R;
import com.dornevik.kdt.wsc.order.entity.TradeItem;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalShopServer;

/**
 * wsc://order/newdetail with the order the list hands over ("trade_item", as OrderDetailRouter sends it): the
 * page's doAction-O order calls read that order from the screen (IOrderJsActionDataProvider); a
 * price changed in the sheet reloads the order page (IOrderActionCallback).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderNewDetailActionsTest {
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

    @Test
    public void theNewDetailPagesModifyPriceCallOpensThePriceSheetForTheOrderItWasGiven() {
        signIn(server);
        // Only the fields the test relies on are set; orderNo is what the page URL's order_number
        // must match below.
        TradeItem item = new Gson().fromJson("{\"orderNo\":\"" + ORDER + "\",\"orderRealPay\":\"36.00\",\"postage\":\"0.00\","
                + "\"orderStatus\":\"WAIT_BUYER_PAY\",\"payState\":\"0\"}", TradeItem.class);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/newdetail")).putExtra("trade_item", item);
        // Built directly with Robolectric rather than through the router, so the trade_item extra
        // is exactly the item above.
        OrderDetailWebViewActivity detail = Robolectric.buildActivity(OrderDetailWebViewActivity.class, link).setup().get();
        idle();
        YZBaseWebView web = find(detail.getWindow().getDecorView(), YZBaseWebView.class);
        assertNotNull(web);
        assertEquals(ORDER, Uri.parse(web.getUrl()).getQueryParameter("order_number"));

        View sheet = openPriceSheet(detail, web);
        assertNotNull("no price sheet", sheet);

        String page = web.getUrl();
        // Moving the web view to a blank page first makes the later wait meaningful: web.getUrl()
        // equals the saved page URL again only once the save has reloaded it.
        web.loadUrl("about:blank");
        // The test waits until the sheet's save button is enabled before entering the price and
        // clicking it.
        waitFor(() -> sheet.findViewById(R.id.btn_save).isEnabled());
        ((EditText) sheet.findViewById(R.id.edt_new_price)).setText("30.00");
        sheet.findViewById(R.id.btn_save).performClick();
        waitFor(() -> page.equals(web.getUrl()));

        // the server hands back the changed price as a Float: 20.05 must show as 20.05, not cut to 20.04
        View again = openPriceSheet(detail, web);
        waitFor(() -> again.findViewById(R.id.btn_save).isEnabled());
        ((EditText) again.findViewById(R.id.edt_new_price)).setText("20.05");
        // Blanked after typing and before the click, for the same reason as in the first round.
        web.loadUrl("about:blank");
        again.findViewById(R.id.btn_save).performClick();
        waitFor(() -> page.equals(web.getUrl()));
        View reopened = openPriceSheet(detail, web);
        // The reopened sheet is polled until its price field reads exactly 20.05.
        waitFor(() -> "20.05".equals(((EditText) reopened.findViewById(R.id.edt_new_price)).getText().toString()));
    }

    /**
     * Asserts that no RoundCommonActionSheet fragment is present, sends the modify price action
     * carrying the order number, runs idle() and returns the view of the fragment found by that
     * tag.
     */
    private static View openPriceSheet(OrderDetailWebViewActivity detail, YZBaseWebView web) {
        idle();
        // A sheet left over from an earlier round would make the lookup below return the old
        // fragment, so the previous sheet must have been dismissed by its save.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("RoundCommonActionSheet"));
        assertTrue(web.getJsBridgeManager().call(
                "{\"name\":\"doAction-O\",\"params\":{\"page\":\"trade_modify_price\",\"tid\":\"" + ORDER + "\"}}"));
        idle();
        return detail.getSupportFragmentManager().findFragmentByTag("RoundCommonActionSheet").getView();
    }
}
