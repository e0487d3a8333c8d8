/*
 * Ships an order by express after picking the company on LogisticsCompanySearchActivity. The ship
 * screen starts the search screen; the test opens it from the captured intent, filters the
 * server's list down to one company and picks it. It then hands the search screen's result back to
 * the ship screen by hand. With the company shown and a waybill typed, confirm finishes the screen
 * with RESULT_OK, and order search shows the order as Shipped.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class SendGoodsByExpressTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    /** The company is found by name in the server's express list; with a waybill the order ships. */
    @Test
    public void anOrderShipsWithTheCompanyFoundBySearch() {
        signIn(server);
        Activity send = open(SendGoodsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/send/goods"))
                .putExtra(SendGoodsActivity.TRADE_TID, "E20261202143020002"));
        waitFor(() -> texts(send).contains("Oolong tea 250g"));
        send.findViewById(R.id.send_goods_company).performClick();
        // next() returns the intent the company field started; it is kept so it can be passed back
        // with the result.
        Intent pick = next();
        assertEquals(LogisticsCompanySearchActivity.class.getName(), pick.getComponent().getClassName());
        LogisticsCompanySearchActivity search = open(LogisticsCompanySearchActivity.class, pick);
        ListView companies = search.findViewById(R.id.out_style_list);
        // The server's list holds four companies; waiting for all of them keeps the filter below
        // from running on a list still loading.
        waitFor(() -> companies.getAdapter().getCount() == 4);
        ((EditText) search.findViewById(R.id.out_style)).setText("ZTO");
        // Typing filters the list at once: exactly one entry matches ZTO, and it is checked
        // without a wait.
        assertEquals(1, companies.getAdapter().getCount());
        assertEquals("ZTO Express", companies.getAdapter().getItem(0).toString());
        // A click at position 0 with no row view and id 0 picks the company and finishes the
        // search screen.
        companies.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        // Robolectric does not carry a finished screen's result to the screen that started it, so
        // the code and data are handed to the ship screen here with the original intent.
        shadowOf(send).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("ZTO Express", ((TextView) send.findViewById(R.id.send_goods_company)).getText().toString());

        ((EditText) send.findViewById(R.id.send_goods_out_sid)).setText("ZT7730012345");
        send.findViewById(R.id.send_goods_confirm).performClick();
        // The screen must finish with RESULT_OK, and only then is the order searched to confirm it
        // shipped.
        waitFor(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        TradeSearchActivity list = openLink("wsc://order/search", TradeSearchActivity.class);
        list.onQuerySubmitted("E20261202143020002");
        waitFor(() -> texts(list).contains("Shipped"));
    }
}
