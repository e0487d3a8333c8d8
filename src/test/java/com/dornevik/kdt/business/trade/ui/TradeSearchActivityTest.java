package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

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

    /** The order search link searches the shop's orders for the goods named. */
    @Test
    public void searchFindsOrdersByTheirGoods() {
        signIn(server);
        Activity search = openLink("wsc://order/search", TradeSearchActivity.class);
        ((TradeSearchActivity) search).onQuerySubmitted("Oolong");
        waitFor(() -> texts(search).contains("E20261202143020002"));
        // the shop's newest order, which heads the unfiltered list, holds no such goods
        assertFalse(texts(search).contains("E20261205112233005"));
    }
}
