/*
 * Signs the seeded merchant in on the local shop server, opens the member card list by its link
 * and follows the second row to its detail screen, checking the name, type, member count and
 * description it shows. The server is started in a @BeforeClass, before the application is
 * created, so the app's server setting points at it, and it is stopped once the class is done.
 */
package com.dornevik.kdt.business.cards.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.cards.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class MemberCardDetailActivityTest {
    /**
     * Shared by the class's single test; it lives from the start of the class to its end.
     */
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    /** A card of the list (wsc://card/list) opens its detail: a limited card that is no longer shown. */
    @Test
    public void aCardOfTheListOpensItsDetail() {
        signIn(server);
        MemberCardsListActivity list = openLink("wsc://card/list", MemberCardsListActivity.class);
        ListView rows = list.findViewById(R.id.member_cards_list);
        // Waits until both rows are laid out, since the list fills only after the server answers;
        // index 1 is the second card, the limited one this test expects.
        waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.member_cards_item_layout).performClick();
        // next() takes the intent the click started without opening anything, so the detail screen
        // is then built from that same intent.
        Intent detail = next();
        assertEquals(MemberCardDetailActivity.class.getName(), detail.getComponent().getClassName());
        MemberCardDetailActivity card = open(MemberCardDetailActivity.class, detail);
        TextView name = card.findViewById(R.id.member_card_detail_name);
        // The name is filled only after the detail request returns, so the checks below wait for
        // it rather than reading an empty field.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Summer Pass", name.getText().toString());
        // The type line shows the card's kind and its disabled state joined by a slash.
        assertEquals("Member cards type limited/Already disabled member card",
                ((TextView) card.findViewById(R.id.member_card_detail_type)).getText().toString());
        assertEquals("3 members", ((TextView) card.findViewById(R.id.member_card_detail_members)).getText().toString());
        assertEquals("Summer only", ((TextView) card.findViewById(R.id.member_card_detail_description)).getText().toString());
    }
}
