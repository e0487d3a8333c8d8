package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalShopServer;

/**
 * The order list tells of the orders that came in from two hours to half an hour ago and were not printed;
 * its hint opens them, and one whose print is dropped is gone from the server's unprinted orders.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintOrderListActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void aDroppedUnprintedOrderIsGone() {
        signIn(server);
        // the print service's record of E20261202143020002 is an hour old; E20261121100000010's three days
        TradesListPagerContainerActivity orders = openLink("wsc://trade/order/list", TradesListPagerContainerActivity.class);
        waitFor(() -> texts(orders).contains("1 orders not printed"));
        orders.findViewById(R.id.btn_to_unprint_list).performClick();
        Intent unprinted = next();
        assertEquals(PrintOrderListActivity.class.getName(), unprinted.getComponent().getClassName());
        PrintOrderListActivity list = open(PrintOrderListActivity.class, unprinted);
        RecyclerView rows = list.findViewById(R.id.trades_list);
        waitFor(() -> texts(rows).contains("E20261202143020002"));
        assertFalse(texts(rows).contains("E20261121100000010"));

        View row = rows.getChildAt(0);
        row.findViewById(R.id.trade_to_print_cancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // the list, empty again, closes
        waitFor(list::isFinishing);

        TradesListPagerContainerActivity again = openLink("wsc://trade/order/list", TradesListPagerContainerActivity.class);
        SignedInShop.idle();
        SignedInShop.idle();
        assertFalse(texts(again).contains("1 orders not printed"));
    }
}
