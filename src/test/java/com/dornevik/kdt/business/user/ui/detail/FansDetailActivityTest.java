package com.dornevik.kdt.business.user.ui.detail;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.ui.CloseOrderActivity;
import com.dornevik.kdt.business.user.ui.interest.InterestedGoodsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class FansDetailActivityTest {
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
     * An order's buyer, from the close-order screen, opens as a customer (wsc://customer/detail)
     * with the shop's tags for them and their paid orders; the shop's remark on them is kept, and
     * their interests show what they bought.
     */
    @Test
    public void theOrdersBuyerOpensAsACustomer() {
        signIn(server);
        Activity order = open(CloseOrderActivity.class, new Intent().putExtra("extra_order_id", "E20261201100512001"));
        waitFor(() -> texts(order).contains("Zhou Min"));
        order.findViewById(R.id.fragment_trade_close_payer_container).performClick();
        waitFor(() -> peekNext() != null);
        Intent customer = next();
        assertEquals("wsc://customer/detail", customer.getDataString());
        assertEquals(FansDetailActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(customer, 0).activityInfo.name);
        Activity detail = open(FansDetailActivity.class, customer);
        // the buyer's tags, and their two paid orders, 96.00 and 39.00 (the unpaid one not counted)
        waitFor(() -> texts(detail).containsAll(Arrays.asList("Zhou Min", "Last order: 2026.12.04", "135.00", "67.50")));
        String tags = texts(detail).stream().filter(t -> t.contains("VIP")).findFirst().orElse("");
        assertTrue(tags, tags.contains("Tea lover") && !tags.contains("Repeat buyer"));

        // a remark on the customer is kept: the detail opened again shows it
        detail.findViewById(R.id.remark_layout).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.add_remark_et)).setText("Prefers oolong");
        remark.findViewById(R.id.add_sure_btn).performClick();
        waitFor(() -> texts(detail).contains("Prefers oolong"));
        Activity again = open(FansDetailActivity.class, customer);
        waitFor(() -> texts(again).contains("Prefers oolong"));

        // the tip on what they like opens their interests: what they bought, and their purchases
        ((View) again.findViewById(R.id.tip_title).getParent()).performClick();
        Intent interests = next();
        assertEquals(InterestedGoodsActivity.class.getName(), interests.getComponent().getClassName());
        Activity liked = open(InterestedGoodsActivity.class, interests);
        waitFor(() -> texts(liked).containsAll(Arrays.asList("Jasmine tea 50g", "Bought 3", "购买 Jasmine tea 50g 实付96.00元")));
    }
}
