/*
 * Checks that a shop flagged as risk-locked cannot be entered from the shop choice. The test notes
 * the current shop id before opening the list and taps the fourth row. It then waits for a dialog
 * and reads its texts for the refusal title and message. Finally it confirms that no screen was
 * queued, that the choice screen stays open, and that the shop id and name are the same as before
 * the tap.
 */
package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.shop.ShopManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

import localserver.LocalShopServer;

/**
 * A shop locked for risk (the seed's fourth shop, "Lin's Flower Stall", is_lock 1): the shop choice
 * refuses it with the "restricted" notice, so the merchant stays in the shop they had and no
 * workbench opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LockedShopChoiceTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void aRiskLockedShopCannotBeEntered() {
        signIn(server);
        // Saved before any tap so the last checks can prove the current shop did not change.
        long before = ShopManager.getKdtId();
        ChooseShopActivity choose = openLink("wsc://shop/choose", ChooseShopActivity.class);
        RecyclerView shops = choose.findViewById(R.id.team_list);
        waitFor(() -> shops.getChildCount() == 6);
        // Children are indexed from zero, so index 3 is the fourth row, the locked shop.
        assertTrue(texts(shops.getChildAt(3)).contains("Lin's Flower Stall"));
        shops.getChildAt(3).performClick();
        // The refusal shows as a dialog, so the wait needs one that exists and is also showing,
        // not just any dialog created earlier.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog refusal = ShadowDialog.getLatestDialog();
        List<String> shown = texts(refusal.getWindow().getDecorView());
        // The full list of dialog texts is the failure message, so a mismatch shows what the
        // dialog actually said.
        assertTrue(shown.toString(), shown.containsAll(List.of(choose.getString(R.string.wsc_shop_team_risk_control_dialog_title),
                choose.getString(R.string.wsc_shop_team_risk_control))));
        // No queued intent means the tap started no workbench or other screen.
        assertNull(peekNext());
        assertFalse(choose.isFinishing());
        assertEquals(before, ShopManager.getKdtId());
        // The shop name signed in with stays current.
        assertEquals("Lin's Tea House", ShopManager.getShopName());
    }
}
