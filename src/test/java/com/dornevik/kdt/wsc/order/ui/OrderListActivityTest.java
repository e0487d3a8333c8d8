package com.dornevik.kdt.wsc.order.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.wsc.order.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import localserver.LocalShopServer;

/**
 * The order centre's list (wsc://order/list, where the shop assistant's checks lead): a card per order,
 * newest first, with its number, state, buyer, goods and amount; tapping the card opens the order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        for (int i = 0; ; i++) {
            try {
                server = SignedInShop.startServer();
                return;
            } catch (java.net.BindException e) {
                // the server's IM socket port is fixed; another run on this machine may hold it
                if (i == 120) throw e;
                Thread.sleep(2000);
            }
        }
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void theCardsShowTheOrdersAndOpenThem() {
        signIn(server);
        OrderListActivity list = openLink("wsc://order/list", OrderListActivity.class);
        waitFor(() -> texts(list).contains("E20261205112233005"));
        idle();
        List<String> card = texts(list);
        System.out.println("[order-centre] " + card);
        assertEquals(List.of("E20261205112233005", "Closed", "Li Na", "Ordinary order", "Glass tea cup", "￥25.00", "x2"),
                card.subList(card.indexOf("E20261205112233005"), card.indexOf("x2") + 1));
        assertEquals(List.of("共2件商品，应收(含运费)：", "56", ".00"),
                card.subList(card.indexOf("共2件商品，应收(含运费)："), card.indexOf(".00") + 1));

        // the first card is the newest order's
        list.findViewById(R.id.total_layout).performClick();
        Intent detail = next();
        assertEquals("wsc://order/detail", detail.getDataString());
        assertEquals("E20261205112233005", detail.getStringExtra("extra_order_id"));
    }
}
