/*
 * Drives the peer-pay settings page under Robolectric against a local shop server that is started
 * once for the class. The test signs in, opens the page by its link, and waits for the first
 * colour load. It then picks another colour in the chooser dialog, opens the page a second time,
 * and expects that colour back. Every check that depends on a server reply goes through waitFor,
 * so the page's asynchronous loads have landed before a colour or text is read.
 */
package com.dornevik.kdt.business.marketing.ui;

import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import localserver.LocalShopServer;

/** The peer-pay card's look (wsc://marketing/peerpay): its text colour, read and changed on the server. */
@RunWith(RobolectricTestRunner.class)
public class PayMainActivityTest {
    /**
     * Shared by the class's tests: it is started before the first and stopped after the last, so a
     * change saved in one test is still on the server for the next.
     */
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
    public void aTextColourChosenIsKeptForTheNextVisit() {
        signIn(server);
        PayMainActivity page = openLink("wsc://marketing/peerpay", PayMainActivity.class);
        TextView preview = page.findViewById(R.id.marketing_settings_text);
        int white = page.getResources().getColor(R.color.app_marketing_settings_text_color_white);
        int green = page.getResources().getColor(R.color.app_marketing_settings_text_color_green);
        // The page opens with the white text colour, and waiting for it confirms the first load
        // from the server has been applied. Without this, the later wait for green could be
        // satisfied by the initial load rather than by the choice.
        waitFor(() -> preview.getCurrentTextColor() == white);

        page.findViewById(R.id.marketing_settings_text_color_button).performClick();
        // The button's click may post work, and idle runs it so the chooser dialog exists before
        // it is taken as the latest dialog.
        SignedInShop.idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView colours = chooser.findViewById(R.id.color_chooser_grid);
        // Item 2 of the grid is the one whose colour the test expects to be green. Its child view,
        // position and id are all given as that index, matching what a tap on the third cell would
        // report.
        colours.performItemClick(colours.getChildAt(2), 2, 2);
        waitFor(() -> preview.getCurrentTextColor() == green);

        // A new activity instance has none of the first one's state, so green here can only come
        // from the colour the server kept.
        PayMainActivity again = openLink("wsc://marketing/peerpay", PayMainActivity.class);
        TextView previewAgain = again.findViewById(R.id.marketing_settings_text);
        waitFor(() -> previewAgain.getCurrentTextColor() == green);
        // Changing the colour leaves the preview's wording at the default pay text.
        assertEquals(again.getString(R.string.app_marketing_settings_text_default_pay), previewAgain.getText().toString());
    }
}
