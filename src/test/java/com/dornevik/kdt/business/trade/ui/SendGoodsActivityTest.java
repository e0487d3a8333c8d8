/*
 * Ships order E20261202143020002 through the ship goods screen and confirms each outcome through
 * order search. A first confirm, before any mode is chosen, must leave the order To ship.
 * Switching to no express then ships it: the screen finishes with RESULT_OK and no AlertDialog,
 * and searching again shows Shipped. searched opens a new search screen each time and waits for a
 * given text before returning every text it shows.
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
import android.net.Uri;
import android.widget.RadioButton;
import android.support.v7.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class SendGoodsActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    /**
     * Opens a fresh search screen, submits the order number and waits until expected appears, so
     * the returned texts belong to the loaded result rather than an empty list.
     */
    private static List<String> searched(String orderNo, String expected) {
        TradeSearchActivity search = openLink("wsc://order/search", TradeSearchActivity.class);
        search.onQuerySubmitted(orderNo);
        waitFor(() -> texts(search).contains(expected));
        return texts(search);
    }

    /** The ship-goods link shows the order's receiver and lines; shipping them all ships the order. */
    @Test
    public void shippingEveryLineShipsTheOrder() {
        signIn(server);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/send/goods"))
                .putExtra(SendGoodsActivity.TRADE_TID, "E20261202143020002");
        assertEquals(SendGoodsActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity send = open(SendGoodsActivity.class, link);
        waitFor(() -> texts(send).containsAll(java.util.Arrays.asList("Chen Jie  13900000002", "Oolong tea 250g", "Glass tea cup")));
        // by express, a company and waybill are needed first
        send.findViewById(R.id.send_goods_confirm).performClick();
        // The order must still read To ship, so the first confirm shipped nothing.
        assertTrue(searched("E20261202143020002", "Chen Jie").contains("To ship"));
        ((RadioButton) send.findViewById(R.id.send_goods_mode_no_express)).setChecked(true);
        send.findViewById(R.id.send_goods_confirm).performClick();
        // the shop has a return address (its default of type "return"): it ships without asking
        waitFor(send::isFinishing);
        // Either no dialog was shown or the latest one is not an AlertDialog, so no question came
        // between the confirm and finishing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertTrue(searched("E20261202143020002", "Chen Jie").contains("Shipped"));
    }
}
