package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.medium.shop.ShopManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * A shop whose service lapsed (the seed's third shop, "Lin's Noodle Bar"): the shop choice marks it
 * closed, and once chosen the workbench's strip asks for the renewal, which it opens, and the shop
 * counts as renewal-locked (as its profile in the management hub says too) until the merchant picks
 * a running shop again.
 */
@RunWith(RobolectricTestRunner.class)
public class ClosedShopChoiceTest {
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
    public void aLapsedShopIsMarkedClosedAndItsWorkbenchAsksForTheRenewal() {
        signIn(server);
        assertFalse(ShopManager.isMallRenewalLocked());
        ChooseShopActivity choose = openLink("wsc://shop/choose", ChooseShopActivity.class);
        RecyclerView shops = choose.findViewById(R.id.team_list);
        waitFor(() -> shops.getChildCount() == 6);
        String closed = choose.getString(R.string.wsc_shop_lifecycle_close);
        assertTrue(texts(shops.getChildAt(2)).containsAll(java.util.List.of("Lin's Noodle Bar", closed)));
        assertFalse(texts(shops.getChildAt(0)).contains(closed));
        assertFalse(texts(shops.getChildAt(1)).contains(closed));
        shops.getChildAt(2).performClick();
        waitFor(() -> peekNext() != null);

        TabMainActivity main = open(TabMainActivity.class, next());
        waitFor(() -> texts(main).contains("服务已到期，请续订"));
        assertEquals("Lin's Noodle Bar", ShopManager.getShopName());
        assertTrue(ShopManager.isMallRenewalLocked());
        View strip = main.findViewById(R.id.tv_renew);
        strip.performClick();
        Intent purchase = next();
        System.out.println("[closed-shop renewal] " + purchase + " " + purchase.getExtras());
        assertTrue(String.valueOf(purchase.getExtras()).contains("https://h5.mall.example/v2/kdtapp/vip/index"));

        // the shop management hub reads the shop's state again from its profile: still closed
        TeamManagementActivity hub = openLink("wsc://shop/management", TeamManagementActivity.class);
        waitFor(() -> texts(hub).contains("Hand-pulled noodles"));
        assertTrue(ShopManager.isMallRenewalLocked());

        // a running shop chosen again lifts the lock, and its workbench has no strip
        ChooseShopActivity again = openLink("wsc://shop/choose", ChooseShopActivity.class);
        RecyclerView list = again.findViewById(R.id.team_list);
        waitFor(() -> list.getChildCount() == 6);
        list.getChildAt(0).performClick();
        waitFor(() -> peekNext() != null);
        TabMainActivity running = open(TabMainActivity.class, next());
        waitFor(() -> texts(running).contains("支付金额(元)"));
        assertFalse(ShopManager.isMallRenewalLocked());
        assertFalse(texts(running).contains("服务已到期，请续订"));
    }
}
