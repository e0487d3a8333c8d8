package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class TradeSearchActivityTest {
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
     * The order search link searches the shop's orders for the goods named; before a search, the
     * multi-store shop is offered its orders by store.
     */
    @Test
    public void searchFindsOrdersByTheirGoods() {
        signIn(server);
        Activity search = openLink("wsc://order/search", TradeSearchActivity.class);
        View byStore = search.findViewById(R.id.fragment_trades_list_store_group_container);
        waitFor(() -> byStore.getVisibility() == View.VISIBLE);
        byStore.performClick();
        assertEquals(Uri.parse("wsc://store/search"), next().getData());
        ((TradeSearchActivity) search).onQuerySubmitted("Oolong");
        waitFor(() -> texts(search).contains("E20261202143020002"));
        // the shop's newest order, which heads the unfiltered list, holds no such goods
        assertFalse(texts(search).contains("E20261205112233005"));
    }
}
