/*
 * Checks editing the shop's name, reached from the management hub through the shop settings
 * screen. Each screen is opened by hand from the intent the previous one queued. A helper fills
 * the edit box and triggers the save action. An empty name is refused on the screen, and another
 * shop's name is refused by the server. A new name is accepted: it is handed back to the settings
 * screen as its result, and a fresh hub shows it in place of the old one.
 */
package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * The shop's name, edited from the shop management hub's shop settings: an empty name and the name
 * of the merchant's other shop are refused, a new one is kept and the hub shows it next time.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopSettingsActivityTest {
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
     * Sets the edit box text and calls the save item's handler directly with a fake menu item, so
     * no action bar menu needs to be inflated or tapped.
     */
    private static void save(TeamNameEditActivity edit, String name) {
        ((EditText) edit.findViewById(R.id.item_editor_edit)).setText(name);
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.actionbar_save));
    }

    @Test
    public void aNewShopNameIsKeptAndShownOnTheHub() {
        signIn(server);
        TeamManagementActivity hub = openLink("wsc://shop/management", TeamManagementActivity.class);
        // The shop's description showing means the hub has its profile loaded and its rows can be
        // tapped.
        waitFor(() -> texts(hub).contains("Teas and light meals"));
        hub.findViewById(R.id.team_info_view).performClick();
        Intent toSettings = next();
        assertEquals(ShopSettingsActivity.class.getName(), toSettings.getComponent().getClassName());
        ShopSettingsActivity settings = open(ShopSettingsActivity.class, toSettings);
        TextView name = settings.findViewById(R.id.shop_settings_name);
        // The settings screen starts from the current shop name.
        assertEquals("Lin's Tea House", name.getText().toString());

        settings.findViewById(R.id.shop_settings_name_item).performClick();
        Intent toEdit = next();
        TeamNameEditActivity edit = open(TeamNameEditActivity.class, toEdit);
        assertEquals("Lin's Tea House", ((EditText) edit.findViewById(R.id.item_editor_edit)).getText().toString());

        // The empty name is refused before any server call, so the toast is there at once and the
        // check needs no wait.
        save(edit, "");
        assertEquals(edit.getString(R.string.setting_team_name_can_not_empty), ShadowToast.getTextOfLatestToast());
        save(edit, "Lin's Bakery"); // the other shop's name: the server refuses it
        long until = System.currentTimeMillis() + 3000; // the server's answer comes on another thread
        // A refusal changes nothing on screen that could be waited for, so a fixed three seconds
        // is allowed to pass before checking that the editor is still open.
        waitFor(() -> System.currentTimeMillis() > until);
        assertFalse(edit.isFinishing());

        save(edit, "Lin's Tea Garden");
        // Finishing the editor is the only sign the server accepted the name.
        waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.edit_success), ShadowToast.getTextOfLatestToast());
        // Robolectric does not deliver results between screens, so the editor's result is passed
        // back to the settings screen by hand, which then shows the new name.
        shadowOf(settings).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Lin's Tea Garden", name.getText().toString());

        // A new hub reads the name again from the server, so the old name must be gone from it.
        TeamManagementActivity hubAgain = openLink("wsc://shop/management", TeamManagementActivity.class);
        waitFor(() -> texts(hubAgain).contains("Lin's Tea Garden"));
        assertFalse(texts(hubAgain).contains("Lin's Tea House"));
    }
}
