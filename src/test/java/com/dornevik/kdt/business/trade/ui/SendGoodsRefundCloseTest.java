/*
 * Uses order E20261121100000010, which has a line under refund, to check the refund step of
 * shipping. The ship screen shows the refunding tip. Choosing no express and confirming brings up
 * an AlertDialog with the refund confirm text, and its positive button lets the screen finish. The
 * order then searches as Shipped, and a new ship screen for the same order hides the tip.
 */
package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import localserver.LocalShopServer;

/**
 * Shipping a line the buyer asked a refund for: the seller is asked to close (refuse) the refund
 * first; once closed, the line ships, and the refund no longer holds the order among the refunding.
 */
@RunWith(RobolectricTestRunner.class)
public class SendGoodsRefundCloseTest {
    /**
     * The order every ship screen and search in this test is opened for.
     */
    private static final String ORDER = "E20261121100000010";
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
     * Searches for ORDER and waits until expected appears before returning the shown texts.
     */
    private static List<String> searched(String expected) {
        TradeSearchActivity search = openLink("wsc://order/search", TradeSearchActivity.class);
        search.onQuerySubmitted(ORDER);
        waitFor(() -> texts(search).contains(expected));
        return texts(search);
    }

    @Test
    public void aRefundingLineShipsOnceTheSellerClosesItsRefund() {
        signIn(server);
        Activity send = open(SendGoodsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/send/goods"))
                .putExtra(SendGoodsActivity.TRADE_TID, ORDER));
        waitFor(() -> texts(send).contains("Glass tea cup"));
        // The tip must show before shipping, so the GONE check at the end shows a real change.
        assertEquals(View.VISIBLE, send.findViewById(R.id.send_goods_refunding_tips).getVisibility());
        ((RadioButton) send.findViewById(R.id.send_goods_mode_no_express)).setChecked(true);
        send.findViewById(R.id.send_goods_confirm).performClick();

        // The confirm must stop at this dialog instead of finishing; its message is matched
        // against the string resource.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        assertEquals(send.getString(R.string.send_goods_refund_confirm),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The positive button accepts closing the refund, after which the screen finishes.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(send::isFinishing);
        // Waits for the result row showing Gao Yun, then checks that it reads Shipped.
        assertTrue(searched("Gao Yun").contains("Shipped"));

        // the refund is closed: the line no longer shows as refunding
        Activity again = open(SendGoodsActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/send/goods"))
                .putExtra(SendGoodsActivity.TRADE_TID, ORDER));
        // A fresh screen loads the order from the server again, so the hidden tip reflects the
        // refund closed on the server.
        waitFor(() -> texts(again).contains("Glass tea cup"));
        assertEquals(View.GONE, again.findViewById(R.id.send_goods_refunding_tips).getVisibility());
    }
}
