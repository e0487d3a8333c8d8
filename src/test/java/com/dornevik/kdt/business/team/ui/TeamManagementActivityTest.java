/*
 * Checks the shop management hub's certification rows and its return address screens. After the
 * hub loads, it waits for the quick settlement row to show its opened hint. It then taps the mini
 * program row and checks that the page link carries the newer version. Next it opens the address
 * list from the hub, edits the first address, and has a blank contact refused on the screen.
 * Finally it saves a new detail and waits for the list, which reads addresses back from the
 * server, to show it in place of the old one.
 */
package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.zui.ListItemButtonView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localserver.LocalShopServer;

/** The shop management hub (wsc://shop/management): its quick settlement and mini program rows, and the return addresses its menu opens. */
@RunWith(RobolectricTestRunner.class)
public class TeamManagementActivityTest {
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
    public void hubOpensTheReturnAddressesWhoseEditTheServerKeeps() {
        signIn(server);
        TeamManagementActivity hub = openLink("wsc://shop/management", TeamManagementActivity.class);
        // The description appearing shows the shop profile has loaded, so the name check after it
        // is not racing the server.
        waitFor(() -> texts(hub).contains("Teas and light meals"));
        assertTrue(texts(hub).contains("Lin's Tea House"));
        // the quick settlement row hints the state the shop's wallet holds there
        ViewGroup rows = hub.findViewById(R.id.certification_container);
        // The row is looked up by title among the container's children, so its position can
        // change; the wait stays false until that row exists and its hint reads as opened.
        waitFor(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (row instanceof ListItemButtonView && "快速回款".equals(((ListItemButtonView) row).getItemTitle())) {
                    // The state is shown as the hint, not the text, of the row's hint view;
                    // String.valueOf turns a missing hint into "null", which never matches.
                    return "已开通".equals(String.valueOf(((TextView) row.findViewById(R.id.text_hint)).getHint()));
                }
            }
            return false;
        });
        // the shop's mini program has a newer version to commit: its row opens the manage page
        idle();
        hub.findViewById(R.id.small_program_management).performClick();
        String page = next().getStringExtra("EXTRA_H5_URL");
        // The URL is the failure message, and both the page name and the version must appear in
        // it.
        assertTrue(page, page.contains("mini-program-manage.html") && page.contains("\"newVersion\":\"2.4.0\""));

        hub.findViewById(R.id.setting_team_return).performClick();
        Intent toList = next();
        assertEquals(ShopAddressListActivity.class.getName(), toList.getComponent().getClassName());
        ShopAddressListActivity list = open(ShopAddressListActivity.class, toList);
        ListView addresses = list.findViewById(R.id.address_list);
        // Two rows mean the list has loaded the current shop's addresses from the server.
        waitFor(() -> addresses.getChildCount() == 2);
        assertTrue(texts(list).contains("Zhejiang Hangzhou Shangcheng40 Tea Market, Stall 6"));

        // the first (default) return address, on its own screen
        addresses.getChildAt(0).findViewById(R.id.shop_address_edit).performClick();
        // The edit screen is opened from the intent the row's edit button queued.
        ShopAddEditAddressActivity edit = open(ShopAddEditAddressActivity.class, next());
        EditText contact = edit.findViewById(R.id.shop_address_contact);
        EditText detail = edit.findViewById(R.id.shop_address_detail);
        // The form is filled from the server, so the detail field is waited for before any field
        // is read or changed.
        waitFor(() -> "12 River Road".equals(detail.getText().toString()));
        assertEquals("Lin Wei", contact.getText().toString());

        // a blank contact is refused on the screen
        contact.setText(" ");
        edit.findViewById(R.id.shop_address_save).performClick();
        // A contact of just a space counts as missing, and the refusal toast is checked at once,
        // with no wait.
        assertEquals(edit.getString(R.string.shop_address_incomplete), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        contact.setText("Lin Wei");
        detail.setText("18 River Road");
        edit.findViewById(R.id.shop_address_save).performClick();
        // Finishing the edit screen is the sign that the save was accepted.
        waitFor(edit::isFinishing);

        // the list reads the saved address back from the server
        waitFor(() -> texts(list).contains("Zhejiang Hangzhou Xihu18 River Road"));
        // List rows join province, city, district and detail without separators, so the old row's
        // text is the old detail with that same prefix.
        assertFalse(texts(list).contains("Zhejiang Hangzhou Xihu12 River Road"));
    }
}
