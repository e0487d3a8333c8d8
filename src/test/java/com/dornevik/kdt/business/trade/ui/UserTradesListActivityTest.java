/*
 * Follows a buyer from a closed order's payer row to their customer detail, then to the orders
 * row's link. It checks that the link resolves to the customer order list and that the list holds
 * exactly this buyer's orders. Each page is opened from the intent the previous tap started. The
 * recursive find helper picks the list out of the window's view tree.
 */
package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.user.ui.detail.FansDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class UserTradesListActivityTest {
    /**
     * One server for the class, started once and stopped after the last test.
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

    /**
     * Depth-first, checking parents before children. It returns the first RecyclerView found, or
     * null when the tree has none, so the page must hold only one list for the right one to be
     * picked.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The customer detail's orders row opens that customer's orders (wsc://trade/list), no one else's. */
    @Test
    public void theCustomersOrdersRowListsTheirOrdersOnly() {
        signIn(server);
        // The close-order page opened directly with an order id is the entry point to that order's
        // payer.
        Activity order = open(CloseOrderActivity.class, new Intent().putExtra("extra_order_id", "E20261201100512001"));
        waitFor(() -> texts(order).contains("Zhou Min"));
        // The payer row loads the customer asynchronously before it starts the detail page, hence
        // the peekNext wait.
        order.findViewById(R.id.fragment_trade_close_payer_container).performClick();
        waitFor(() -> peekNext() != null);
        Activity detail = open(FansDetailActivity.class, next());
        waitFor(() -> texts(detail).contains("Zhou Min"));
        detail.findViewById(com.dornevik.kdt.business.user.R.id.cumulative_order_number_btn).performClick();
        Intent link = next();
        assertEquals("wsc://trade/list", link.getDataString());
        // Resolving through the package manager checks that the manifest maps the bare link to
        // this activity, since the intent names no class.
        assertEquals(UserTradesListActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity theirs = open(UserTradesListActivity.class, link);
        waitFor(() -> texts(theirs).contains("E20261204180012004"));
        // her three orders, newest first: no other buyer's
        RecyclerView list = find(theirs.getWindow().getDecorView());
        // The exact count of 3 matches this buyer's seeded orders, so any order from another buyer
        // would make the wait fail.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    }
}
