/*
 * Checks that an order memo saved in the editor is seen again when the order is fetched afresh,
 * with a local shop server standing in for the backend. The search page serves only as the host
 * context for TradeDataHolder. Its openTradeComment call ends in a started memo editor, which the
 * test takes with peekNext/next and opens. Saving finishes the editor with the memo in its result,
 * and a later fetchTradeItem through the same holder must return the order with the memo.
 */
package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.utils.TradeDataHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class TradeCommentEditActivityTest {
    /**
     * One server for the whole class, started before the first test and stopped after the last.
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

    /** The detail page's memo action fetches the order and opens its memo; the saved memo is kept. */
    @Test
    public void aSavedMemoIsKeptForTheOrder() {
        signIn(server);
        Activity host = openLink("wsc://order/search", TradeSearchActivity.class);
        // openTradeComment fetches the order before it starts the editor, so the test polls with
        // peekNext, which only looks, until an intent is queued.
        TradeDataHolder.getInstance(host).openTradeComment("E20261202143020002");
        waitFor(() -> peekNext() != null);
        TradeCommentEditActivity memo = open(TradeCommentEditActivity.class, next());
        EditText edit = memo.findViewById(R.id.trade_comment_edit);
        // The seeded order has no memo, so the editor must start empty.
        assertEquals("", edit.getText().toString());
        edit.setText("Call before delivery");
        memo.findViewById(R.id.trade_comment_save_button).performClick();
        // Saving goes to the server first, and the editor finishes only after that, so the test
        // polls for finishing instead of checking right away.
        waitFor(memo::isFinishing);
        assertEquals("Call before delivery", shadowOf(memo).getResultIntent().getStringExtra("TRADE_COMMENT"));
        // the order as the detail page fetches it again carries the memo
        TradeDataHolder.getInstance(host).fetchTradeItem("E20261202143020002");
        // The fetch is asynchronous and getTradeItem changes only when the reply arrives, so the
        // memo check is polled.
        waitFor(() -> "Call before delivery".equals(TradeDataHolder.getInstance(host).getTradeItem().tradeMemo));
    }
}
