/*
 * Checks the return address screen opened in send mode, as an order or chat would open it. The
 * test builds a view intent for the send link with the send-goods extra and first confirms the
 * app's manifest routes that link to this screen. The list must show the current shop's two
 * addresses and leave out another shop's address. Tapping the select sign on the second row must
 * finish the screen with an OK result carrying that address, contact name and mobile number.
 */
package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import localserver.LocalShopServer;

/** Sending a return address (wsc://shop/returnAddress/send), as an order or chat asks for one. */
@RunWith(RobolectricTestRunner.class)
public class ReturnAddressActivityTest {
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
    public void theReturnAddressPickedGoesBackToTheCaller() {
        signIn(server);
        // The send-goods extra puts the screen in picking mode, where each row is expected to show
        // a select sign, as checked below.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://shop/returnAddress/send"))
                .putExtra("args_is_send_goods", true);
        // The package manager resolves the link through the manifest's intent filters, so this
        // fails if the link no longer maps to this screen.
        assertEquals(ReturnAddressActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ReturnAddressActivity send = open(ReturnAddressActivity.class, intent);
        ListView addresses = send.findViewById(R.id.address_list);
        // Two rows are the current shop's addresses; the wait also lets the server's answer arrive
        // before rows are read.
        waitFor(() -> addresses.getChildCount() == 2);
        // the other shop's address is not among them
        assertFalse(texts(send).contains("Zhejiang Hangzhou Gongshu3 Market Street"));

        // The second row's select sign, which must be visible before it can be tapped.
        View second = addresses.getChildAt(1).findViewById(R.id.address_select_sign);
        assertEquals(View.VISIBLE, second.getVisibility());
        second.performClick();

        // The tap alone sets the result; there is no wait, so the result is expected to be set
        // during the click.
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        Intent picked = shadowOf(send).getResultIntent();
        // The address is province, city, district and detail joined with no separator.
        assertEquals("Zhejiang Hangzhou Shangcheng40 Tea Market, Stall 6", picked.getStringExtra("address"));
        assertEquals("Chen Jie", picked.getStringExtra("name"));
        assertEquals("13800000002", picked.getStringExtra("mobile"));
        assertEquals(true, send.isFinishing());
    }
}
