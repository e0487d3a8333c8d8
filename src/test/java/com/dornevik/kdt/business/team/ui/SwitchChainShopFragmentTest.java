/*
 * Checks choosing a branch of a chain shop. Tapping the chain's row in the shop choice opens a
 * second list inside the same choice screen, showing the chain and its branches. Tapping a branch
 * queues the link to the app's main tabs and makes that branch the current shop. The current shop
 * is then checked by its id and its name.
 */
package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.shop.ShopManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * A chain's branch chosen from the shop choice (wsc://shop/switch): the chain's headquarters opens
 * its own list (itself and its branches), where the one tapped becomes the merchant's shop and the app goes back
 * to its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchChainShopFragmentTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /**
     * Scans only the rows currently attached to the list and returns the first whose texts include
     * the title as a whole text, so the chain's title does not match a branch whose title only
     * begins with it; returns null when no row matches.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aBranchChosenFromItsChainBecomesTheShop() {
        signIn(server);
        ChooseShopActivity choose = openLink("wsc://shop/switch", ChooseShopActivity.class);
        RecyclerView shops = choose.findViewById(R.id.team_list);
        // The chain's row appearing is the sign that the shop list has loaded.
        waitFor(() -> row(shops, "Lin's Tea Chain") != null);
        assertFalse(texts(shops).contains("Lin's Tea Chain Riverside")); // the chain lists its branches
        row(shops, "Lin's Tea Chain").performClick();

        // The branch list is found through the same choice screen, so it lives inside that screen
        // rather than in a newly started one; it is null until it has been added.
        waitFor(() -> choose.findViewById(R.id.shopList) != null);
        RecyclerView branches = choose.findViewById(R.id.shopList);
        waitFor(() -> row(branches, "Lin's Tea Chain Riverside") != null);
        // Three rows: the chain itself and its branches.
        assertEquals(3, branches.getChildCount());
        row(branches, "Lin's Tea Chain Riverside").performClick();
        waitFor(() -> peekNext() != null);
        assertEquals("wsc://main/tab", next().getDataString());
        // The tap must have already changed the current shop by the time the main tab link is
        // queued.
        assertEquals(30007L, ShopManager.getKdtId());
        assertEquals("Lin's Tea Chain Riverside", ShopManager.getShopName());
    }
}
