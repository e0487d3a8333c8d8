/*
 * Changes an order's price and postage. The test fetches the order into the shared trade holder,
 * waiting for the async fetch, and hands the item to the price change screen. That screen opens
 * with the current 68.00. The test enters 60.00 and 5.00 postage, checks the live total, confirms,
 * and reads the new amounts back from the order search.
 */
package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.utils.TradeDataHolder;
import com.dornevik.kdt.medium.biz.trades.TradesItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyPriceActivityTest {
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
        TradeSearchActivity search = openLink("wsc://order/search", TradeSearchActivity.class);
        search.onQuerySubmitted(orderNo);
        waitFor(() -> texts(search).contains(expected));
        return texts(search);
    }

    /** The price change screen starts from the fetched order; the new price and postage are kept. */
    @Test
    public void aChangedPriceIsKept() {
        // The search screen only serves as a host activity for the trade holder and as the screen
        // that starts the price change screen.
        signIn(server);
        Activity host = openLink("wsc://order/search", TradeSearchActivity.class);
        // The fetch is asynchronous, so the item is read only after the holder has one.
        TradeDataHolder.getInstance(host).fetchTradeItem("E20261201100512001");
        waitFor(() -> TradeDataHolder.getInstance(host).getTradeItem() != null);
        TradesItem item = TradeDataHolder.getInstance(host).getTradeItem();
        // The screen is started from the host, and next() takes its queued intent to open it.
        ModifyPriceActivity.startModifyPriceActivity(host, item, 10000);
        ModifyPriceActivity modify = open(ModifyPriceActivity.class, next());
        TextView tip = modify.findViewById(R.id.fragment_modify_price_title);
        // The title holding 68.00 shows the fetched order has been applied to the screen, so the
        // price field can be read.
        waitFor(() -> tip.getText().toString().contains("68.00"));
        EditText price = modify.findViewById(R.id.fragment_modify_price_price);
        assertEquals("68.00", price.getText().toString());
        price.setText("60.00");
        ((EditText) modify.findViewById(R.id.trade_changed_post_fee)).setText("5.00");
        // The total updates as the fields change: 60.00 plus 5.00 postage gives 65.00, after the
        // yuan unit string.
        assertEquals(modify.getString(R.string.unit_chinese_yuan) + "65.00",
                ((TextView) modify.findViewById(R.id.trades_changed_total_price)).getText().toString());
        modify.findViewById(R.id.button_ok).performClick();
        waitFor(modify::isFinishing);
        // After the screen finishes, the search shows the saved total and postage, which confirms
        // the server kept both.
        assertTrue(searched("E20261201100512001", "Zhou Min").containsAll(java.util.Arrays.asList("¥65.00", "(freight ¥5.00)")));
    }
}
