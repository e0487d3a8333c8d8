/*
 * Drives the action buttons the server attaches to order cards: ship and memo on the older paged
 * order list, and accept and refuse on local orders found through the order search. The searched
 * helper opens a fresh search page for one order number and waits for an expected label. Its
 * results both supply the buttons and re-read the order after an action. Each started activity is
 * taken with next and checked by its component; nothing launches it.
 */
package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.clickable;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.widget.LocalOrderActionSheetDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalShopServer;

/** The action buttons that the server gives each order on the older order list and the order search, and the order detail that a tap on its goods opens. */
@RunWith(RobolectricTestRunner.class)
public class TradesListActionsTest {
    /**
     * A seeded local order awaiting the seller, used only for accepting so that refusing cannot
     * change its state.
     */
    private static final String ACCEPTED = "E20261120190000008";
    /**
     * A second such order, used only for refusing.
     */
    private static final String REFUSED = "E20261120193000009";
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
     * Each call opens a new search page, so the state shown is freshly loaded. The wait ends only
     * when the expected text appears, and it serves as both the search result and the state being
     * checked.
     */
    private static TradeSearchActivity searched(String orderNo, String expected) {
        TradeSearchActivity search = openLink("wsc://order/search", TradeSearchActivity.class);
        search.onQuerySubmitted(orderNo);
        waitFor(() -> texts(search).contains(expected));
        return search;
    }

    @Test
    public void shipAcceptAndRefuseStartFromTheOrdersButtons() {
        signIn(server);
        // The extras pick the all-orders spanner and the awaiting-shipment tab, so the cards
        // listed carry the ship button.
        TradesListPagerContainerActivity orders = open(TradesListPagerContainerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://trade/order/list"))
                        .putExtra("keySpannerSelection", "ALL").putExtra("keyTabSelection", "WAIT_SELLER_SEND_GOODS"));
        // The ship label appears only once the list has loaded, so it marks when the cards are
        // ready.
        waitFor(() -> texts(orders).contains("发货"));
        assertTrue(texts(orders).contains("备注"));
        clickText(orders.getWindow().getDecorView(), "发货");
        // next takes the intent the ship button started, which must carry an order number for the
        // shipping page.
        Intent send = next();
        assertEquals(SendGoodsActivity.class.getName(), send.getComponent().getClassName());
        assertTrue(send.getStringExtra(SendGoodsActivity.TRADE_TID).startsWith("E2026"));
        // a tap on an order's goods opens its detail
        String goods = ((TextView) orders.findViewById(R.id.first_sub_trade_title)).getText().toString();
        // clickable walks from the title text to the view that holds the click listener.
        clickable(orders.getWindow().getDecorView(), goods).performClick();
        assertEquals(OrderDetailWebViewActivity.class.getName(), next().getComponent().getClassName());

        // a local order awaiting the seller is accepted from its card, and then waits to be shipped
        TradeSearchActivity accept = searched(ACCEPTED, "接单");
        clickText(accept.getWindow().getDecorView(), "接单");
        waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh search after the success toast must show the order as to ship with a ship
        // button, so the server has kept the acceptance.
        assertTrue(texts(searched(ACCEPTED, "To ship")).contains("发货"));

        // refusing asks first, then offers the server's reasons
        TradeSearchActivity refuse = searched(REFUSED, "拒单");
        clickText(refuse.getWindow().getDecorView(), "拒单");
        // The confirmation dialog opens synchronously on the tap, so it is the latest dialog.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Refuse this order?", texts(ask.getWindow().getDecorView()).get(0));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reasons sheet is a fragment added after the confirmation. Its view is null until
        // created, so the wait skips it until then and looks for a server-given reason.
        waitFor(() -> {
            for (Fragment f : refuse.getSupportFragmentManager().getFragments()) {
                if (f instanceof LocalOrderActionSheetDialog && f.getView() != null) {
                    return texts(f.getView()).contains("Sold out");
                }
            }
            return false;
        });
    }
}
