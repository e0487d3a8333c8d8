/*
 * Follows a seller's refund of an order line. The test starts from the order page's bridge call
 * and moves through the line list, the refund form, the result and the refund records. Each step
 * opens the activity whose intent the previous step queued, with started skipping any other queued
 * intents. The form refuses an amount over the line's paid 96.00 and accepts exactly 96. After
 * that, the order search shows the order as Closed, and the line list offers nothing left to
 * refund.
 */
package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.wsc.order.detail.OrderDetailRouter;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalShopServer;

/**
 * The order page's "refund" (gotoNative-O trade_active_refund): the seller picks a line, refunds
 * it, and reads the refund back (its result, the order's refund records); a line wholly refunded closes the order.
 */
@RunWith(RobolectricTestRunner.class)
public class InitiativeRefundTest {
    /**
     * The order refunded here, with one line paid 96.00.
     */
    private static final String ORDER = "E20261204180012004";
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
     * Waits until the head of the started-activity queue targets the given class, then takes it
     * off the queue and returns it. On each poll, a head for another class, or with no component
     * (compared as ""), is discarded with next(), so unrelated starts never block the wait.
     */
    private static Intent started(Class<?> type) {
        waitFor(() -> {
            Intent i = com.dornevik.kdt.SignedInShop.peekNext();
            if (i != null && !type.getName().equals(i.getComponent() == null ? "" : i.getComponent().getClassName())) next();
            return i != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
        });
        return next();
    }

    /**
     * Searches for the order and returns the screen's texts once the expected text shows, so the
     * result has loaded.
     */
    private static java.util.List<String> searched(String expected) {
        TradeSearchActivity search = openLink("wsc://order/search", TradeSearchActivity.class);
        search.onQuerySubmitted(ORDER);
        waitFor(() -> texts(search).contains(expected));
        return texts(search);
    }

    @Test
    public void aLineRefundedWhollyByTheSellerClosesTheOrderAndReadsBack() {
        signIn(server);
        // The router queues the detail activity's intent, and next() takes it off the queue to
        // open it.
        OrderDetailRouter.gotoOrderDetailPage(RuntimeEnvironment.getApplication(), ORDER, ShopManager.getKdtId());
        OrderDetailWebViewActivity detail = open(OrderDetailWebViewActivity.class, next());
        idle();
        // The web view must exist before the bridge call, and the idle above gives it time to
        // load.
        YZBaseWebView web = find(detail.getWindow().getDecorView(), YZBaseWebView.class);
        assertNotNull(web);
        assertTrue(web.getJsBridgeManager().call(
                "{\"name\":\"gotoNative-O\",\"params\":{\"page\":\"trade_active_refund\",\"order_no\":\"" + ORDER + "\"}}"));

        InitiativeRefundListActivity list = open(InitiativeRefundListActivity.class, started(InitiativeRefundListActivity.class));
        waitFor(() -> texts(list).contains("Jasmine tea 50g"));
        RecyclerView rows = list.findViewById(R.id.initiative_refund_list);
        // Tapping the first row through the listener opens the refund form for that line.
        list.onItemClick(rows, rows.getChildAt(0), 0, 0);

        InitiativeRefundActivity refund = open(InitiativeRefundActivity.class, started(InitiativeRefundActivity.class));
        EditText fee = refund.findViewById(R.id.initiative_refund_fee);
        // The form fills in the line's full refundable amount once it has loaded. Changing the
        // amount before then could be overwritten.
        waitFor(() -> "96.00".equals(fee.getText().toString()));
        // more than the line was paid is refused on the screen
        fee.setText("100");
        refund.findViewById(R.id.initiative_refund_submit).performClick();
        // 100 is over the 96.00 maximum, so a toast naming the maximum shows and the form stays
        // open.
        assertEquals(refund.getString(R.string.initiative_refund_max_fee, "96.00"), ShadowToast.getTextOfLatestToast());
        assertFalse(refund.isFinishing());

        // 96 equals the maximum and is accepted, which finishes the form and queues the result
        // screen.
        fee.setText("96");
        refund.findViewById(R.id.initiative_refund_submit).performClick();
        waitFor(refund::isFinishing);
        InitiativeRefundResultActivity result = open(InitiativeRefundResultActivity.class, started(InitiativeRefundResultActivity.class));
        // The result screen shows the refunded amount formatted as 96.00.
        waitFor(() -> texts(result).contains(result.getString(R.string.initiative_refund_result_fee, "96.00")));
        // the result's title opens the order's refund records, which hold this refund
        result.findViewById(R.id.initiative_refund_result_title).performClick();
        InitiativeRefundHistoryListActivity history = open(InitiativeRefundHistoryListActivity.class,
                started(InitiativeRefundHistoryListActivity.class));
        // The records format the amount from the float 96, and the refunded line's name is listed
        // with it.
        waitFor(() -> texts(history).contains(history.getString(R.string.refund_money_amount, 96f)));
        assertTrue(texts(history).contains("Jasmine tea 50g"));

        // the order is closed, and its line can't be refunded again
        assertTrue(searched("Zhou Min").contains("Closed"));
        // Opened directly with "extra_order_no" rather than from the order page, so this checks
        // the refund state the server now holds.
        InitiativeRefundListActivity again = open(InitiativeRefundListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InitiativeRefundListActivity.class).putExtra("extra_order_no", ORDER));
        waitFor(() -> texts(again).contains("No goods of this order can be refunded"));
        // The records entry on the list passes the same order number on to the records screen.
        again.findViewById(R.id.initiative_refund_history_entry).performClick();
        assertEquals(ORDER, started(InitiativeRefundHistoryListActivity.class).getStringExtra("extra_order_no"));
    }
}
