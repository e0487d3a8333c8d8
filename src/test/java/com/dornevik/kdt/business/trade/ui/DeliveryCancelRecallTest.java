package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalShopServer;

// a tall screen, so the page lays out both shipped orders
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner.class)
public class DeliveryCancelRecallTest {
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
     * A shipped same-city order's deliverer, on the order list's "Shipped" page, is called off with
     * a reason, called again and given a tip; a second tip is refused.
     */
    @Test
    public void aSameCityDelivererIsCalledOffAndCalledAgain() {
        signIn(server);
        // the list opened on its "Shipped" state, as the app's shortcuts open it
        TradesListPagerContainerActivity orders = open(TradesListPagerContainerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://trade/order/list"))
                        .putExtra("keySpannerSelection", "ALL").putExtra("keyTabSelection", "WAIT_BUYER_CONFIRM_GOODS"));
        waitFor(() -> texts(orders).contains(orders.getString(R.string.trades_deliverer_has_answered)));

        orders.findViewById(R.id.delviery_action_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        // "The shop will deliver itself"
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor(() -> texts(orders).contains(orders.getString(R.string.trades_has_canceled)));

        orders.findViewById(R.id.delviery_action_button).performClick();
        waitFor(() -> texts(orders).contains(orders.getString(R.string.trades_calling_deliverer)));

        // a tip for the deliverer being called; a second tap before the amounts show opens them twice
        int shown = ShadowDialog.getShownDialogs().size();
        orders.findViewById(R.id.btn_add_fee).performClick();
        orders.findViewById(R.id.btn_add_fee).performClick();
        waitFor(() -> ShadowDialog.getShownDialogs().size() == shown + 2 && ShadowDialog.getLatestDialog().isShowing()
                && SignedInShop.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("2.0元"));
        AlertDialog first = (AlertDialog) ShadowDialog.getShownDialogs().get(shown);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> texts(orders).contains("Delivery fee ¥8.0+Tip ¥2.0"));

        // the other amounts, picked once the tip is in, are refused by the server, and the refusal is told
        first.getListView().performItemClick(null, 0, 0);
        waitFor(() -> ShadowToast.showedToast(orders.getString(R.string.wsc_order_add_tip_fail)));
    }
}
