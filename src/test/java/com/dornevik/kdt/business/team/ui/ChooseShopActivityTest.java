/*
 * Drives the shop switch screen against a local shop server that is started once for the class and
 * shared by its test. After sign-in the screen lists six shops, and a name search narrows the list
 * to the single matching row. Tapping that row is expected to make it the current shop, which the
 * test proves by opening the management hub afterwards and reading that shop's name and
 * description there.
 */
package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.wantui.widget.SearchBarView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import localserver.LocalShopServer;

/** Switching the shop (wsc://shop/switch): the shops searched by name, and the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class ChooseShopActivityTest {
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
    public void searchingTheShopsAndChoosingOneSwitchesTheHubToIt() {
        signIn(server);
        ChooseShopActivity choose = openLink("wsc://shop/switch", ChooseShopActivity.class);
        RecyclerView shops = choose.findViewById(R.id.team_list);
        // Six rows mean the list has loaded from the server, so the search below acts on a filled
        // list rather than an empty one.
        waitFor(() -> shops.getChildCount() == 6);
        SearchBarView searchBar = choose.findViewById(R.id.search_view_shop);
        EditText input = searchBar.findViewById(R.id.text_input);
        input.setText("Bakery");
        // Fires the keyboard's editor action on the search box, after which the list is expected
        // to narrow.
        input.onEditorAction(3);
        waitFor(() -> shops.getChildCount() == 1 && texts(shops).contains("Lin's Bakery"));
        shops.getChildAt(0).performClick();
        // The tap is handled asynchronously, so the test waits until an intent is queued before
        // taking it.
        waitFor(() -> SignedInShop.peekNext() != null);
        next();

        TeamManagementActivity hub = openLink("wsc://shop/management", TeamManagementActivity.class);
        // The description belongs to the chosen shop, so seeing it shows the hub loaded that
        // shop's profile and not the one signed in with.
        waitFor(() -> texts(hub).contains("Bread baked every morning"));
        assertTrue(texts(hub).contains("Lin's Bakery"));
    }
}
