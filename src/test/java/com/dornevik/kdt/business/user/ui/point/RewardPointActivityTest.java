/*
 * Checks the points shown for an order's buyer. The path runs from the close-order screen's payer
 * to the customer detail, where the test waits for the points total. It then opens the points list
 * from the points row and compares its rows with the server's records. Each screen is opened from
 * the intent that the previous one launched.
 */
package com.dornevik.kdt.business.user.ui.point;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.ui.CloseOrderActivity;
import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.ui.detail.FansDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class RewardPointActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    /** The customer detail shows the customer's points; its points row lists their changes, newest first. */
    @Test
    public void thePointsRowListsTheCustomersPointChanges() {
        signIn(server);
        Activity order = open(CloseOrderActivity.class, new Intent().putExtra("extra_order_id", "E20261201100512001"));
        waitFor(() -> texts(order).contains("Zhou Min"));
        order.findViewById(com.dornevik.kdt.business.trade.R.id.fragment_trade_close_payer_container).performClick();
        waitFor(() -> peekNext() != null);
        Activity detail = open(FansDetailActivity.class, next());
        TextView shown = detail.findViewById(R.id.integral_tv);
        // The total arrives after a request, so the test waits for it instead of reading it at
        // once.
        waitFor(() -> shown.getText().toString().equals("126"));
        detail.findViewById(R.id.integral_btn).performClick();
        Intent pointsIntent = next();
        assertEquals(RewardPointActivity.class.getName(), pointsIntent.getComponent().getClassName());
        Activity points = open(RewardPointActivity.class, pointsIntent);
        // Read without waiting, so the list screen must show the same total as soon as it opens.
        assertEquals("126", ((TextView) points.findViewById(R.id.reward_point_num)).getText().toString());
        // The oldest entry is the last row, so waiting for it means the whole list has loaded
        // before it is compared.
        waitFor(() -> texts(points).contains("Welcome points"));
        List<String> rows = texts(points.findViewById(R.id.reward_point_list));
        // Three entries, each as title, time and change, newest first; the changes -50, +96 and
        // +80 add up to 126, the total shown above.
        List<String> expected = Arrays.asList("Redeemed for a tea cup", "2026-12-05 15:20:00", "-50",
                "Order E20261204180012004 paid", "2026-12-04 18:01:00", "+96",
                "Welcome points", "2026-11-20 09:00:00", "+80");
        assertEquals(expected, rows);
    }
}
