/*
 * Closes an unpaid order through the close screen. The test taps confirm once with no reason. It
 * then opens the reason picker from the intent the close screen started for a result. It taps the
 * reason row and feeds the picker's result back to the close screen by hand. Last, it confirms
 * again and checks that the order search shows the order as Closed.
 */
package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class CloseOrderActivityTest {
    /**
     * One server shared by the class, started before any test and stopped after all of them.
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

    /** The order search's texts for one order number. */
    private static List<String> searched(String orderNo, String expected) {
        // Submits the order number to the search screen. The wait for the expected text makes sure
        // the result has loaded before the texts are read.
        TradeSearchActivity search = openLink("wsc://order/search", TradeSearchActivity.class);
        search.onQuerySubmitted(orderNo);
        waitFor(() -> texts(search).contains(expected));
        return texts(search);
    }

    /** Closing an unpaid order with a reason picked from the server's list closes it. */
    @Test
    public void anUnpaidOrderClosesWithAChosenReason() {
        signIn(server);
        // The order is passed in the "extra_order_id" extra. The wait for the buyer's name shows
        // the order has loaded.
        CloseOrderActivity close = open(CloseOrderActivity.class,
                new Intent().putExtra("extra_order_id", "E20261201100512001"));
        waitFor(() -> texts(close).contains("Zhou Min"));
        // without a reason the order is not closed
        close.findViewById(R.id.fragment_trades_close_ok).performClick();
        close.findViewById(R.id.fragment_trade_close_reason_rlayout).performClick();
        // Robolectric does not run the result round trip, so the started intent is captured. The
        // picker is opened from it, and its result is delivered back with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(close).getNextStartedActivityForResult();
        ChooseCloseReasonActivity reasons = open(ChooseCloseReasonActivity.class, pick.intent);
        ListView list = reasons.findViewById(R.id.reason_list);
        waitFor(() -> texts(reasons).contains("Buyer asked to cancel"));
        int row = texts(list).indexOf("Buyer asked to cancel");
        // The row index from the list's texts is shifted by the header count, because ListView
        // item positions count header views.
        list.performItemClick(list.getChildAt(row + list.getHeaderViewsCount()), row + list.getHeaderViewsCount(), row);
        assertTrue(reasons.isFinishing());
        shadowOf(close).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(reasons).getResultIntent());
        assertEquals("Buyer asked to cancel", ((TextView) close.findViewById(R.id.fragment_trade_close_reason_tv)).getText().toString());
        close.findViewById(R.id.fragment_trades_close_ok).performClick();
        // A successful close finishes the screen. The search then has to show the order as Closed.
        waitFor(close::isFinishing);
        assertTrue(searched("E20261201100512001", "Zhou Min").contains("Closed"));
    }
}
