package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.clickable;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.store.ui.StoreSearchActivity;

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
     * multi-store shop is offered its orders by store: a store picked lists that store's orders only.
     */
    @Test
    public void searchFindsOrdersByTheirGoods() {
        signIn(server);
        Activity search = openLink("wsc://order/search", TradeSearchActivity.class);
        View byStore = search.findViewById(R.id.fragment_trades_list_store_group_container);
        waitFor(() -> byStore.getVisibility() == View.VISIBLE);
        byStore.performClick();
        Intent toStores = next();
        assertEquals(Uri.parse("wsc://store/search"), toStores.getData());
        ((TradeSearchActivity) search).onQuerySubmitted("Oolong");
        waitFor(() -> texts(search).contains("E20261202143020002"));
        // the shop's newest order, which heads the unfiltered list, holds no such goods
        assertFalse(texts(search).contains("E20261205112233005"));

        Activity stores = open(StoreSearchActivity.class, toStores);
        waitFor(() -> texts(stores).contains("Riverside Store"));
        clickable(stores.getWindow().getDecorView(), "Riverside Store").performClick();
        Intent toResult = next();
        assertEquals(Uri.parse("wsc://order/storeSearchResult"), toResult.getData());
        Activity byRiverside = open(TradesStoreSearchResultActivity.class, toResult);
        waitFor(() -> texts(byRiverside).contains("E20261128093000007"));
        // the West Lake store's pick-up order and the orders of no store are not listed
        assertFalse(texts(byRiverside).contains("E20261204180012004"));
        assertFalse(texts(byRiverside).contains("E20261205112233005"));
    }
}
