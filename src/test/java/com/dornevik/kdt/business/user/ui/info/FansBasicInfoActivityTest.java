/*
 * Checks the customer profile that is reached from an order's buyer. The path runs from the
 * close-order screen's payer, through the customer detail, to its info row. It then changes the
 * gender and the phone, and reopens the profile to confirm that the server kept them. Each hop
 * takes the intent that the previous screen launched from the SignedInShop queue with next, so the
 * taps must come in this order. The server is started once for the class and shared.
 */
package com.dornevik.kdt.business.user.ui.info;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.ui.CloseOrderActivity;
import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.ui.detail.FansDetailActivity;
import com.dornevik.kdt.medium.module.itemeditor.ItemEditorActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class FansBasicInfoActivityTest {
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
     * The customer's profile (wsc://fans/info, from the customer detail) shows their name, masked phone
     * and gender; a gender chosen there is kept, and a phone number edited there is saved as the phone.
     */
    @Test
    public void aChosenGenderIsKept() {
        signIn(server);
        Activity order = open(CloseOrderActivity.class, new Intent().putExtra("extra_order_id", "E20261201100512001"));
        waitFor(() -> texts(order).contains("Zhou Min"));
        order.findViewById(com.dornevik.kdt.business.trade.R.id.fragment_trade_close_payer_container).performClick();
        // The payer tap may launch later, so peekNext is polled before next takes the intent.
        waitFor(() -> peekNext() != null);
        Activity detail = open(FansDetailActivity.class, next());
        waitFor(() -> texts(detail).contains("Zhou Min"));
        detail.findViewById(R.id.go_user_info_detail).performClick();
        Intent link = next();
        assertEquals("wsc://fans/info", link.getDataString());
        // Resolving through the package manager checks that the link maps to this activity, not
        // merely that some intent was sent.
        assertEquals(FansBasicInfoActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity info = open(FansBasicInfoActivity.class, link);
        // The masked phone appears only once the profile has loaded, so the name check waits on
        // it.
        waitFor(() -> texts(info).contains("139****0001"));
        assertTrue(texts(info).toString(), texts(info).contains("Zhou Min"));

        assertTrue(texts(info).toString(), texts(info).contains("保密"));

        // the gender row (editable) offers the genders; the one chosen is saved and read back
        info.findViewById(R.id.fragment_user_info_base_sex).performClick();
        // The gender choices come up in a popup window, so they are fetched from the application's
        // shadow and not as a dialog.
        PopupWindow genders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        genders.getContentView().findViewById(R.id.tv_women).performClick();
        waitFor(() -> texts(info).contains("女"));
        assertTrue(texts(info).toString(), !texts(info).contains("保密") && texts(info).contains("Zhou Min"));
        // A new instance loads again from the server, so seeing the chosen gender here shows that
        // it was saved and not only displayed.
        Activity again = open(FansBasicInfoActivity.class, link);
        waitFor(() -> texts(again).contains("女"));

        // the phone row (editable) opens the editor; the number typed there is saved as the phone, the name stays
        again.findViewById(R.id.fragment_user_info_base_telephone).performClick();
        Intent edit = next();
        // Compares against null instead of dereferencing, so a missing editor intent fails with
        // the expected class name in the message.
        assertEquals(ItemEditorActivity.class.getName(), edit == null ? null : edit.getComponent().getClassName());
        ItemEditorActivity editor = open(ItemEditorActivity.class, edit);
        ((EditText) editor.findViewById(com.dornevik.kdt.medium.R.id.item_editor_edit)).setText("13900000002");
        shadowOf(editor).clickMenuItem(com.dornevik.kdt.medium.R.id.actionbar_save);
        // The editor's result code and intent are handed to the profile screen by hand, as they
        // would be when the editor returns; without this the profile never learns the new number.
        shadowOf(again).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The typed 13900000002 is shown masked, keeping its first three and last four digits:
        // 139****0002.
        waitFor(() -> texts(again).contains("139****0002"));
        assertTrue(texts(again).toString(), texts(again).contains("Zhou Min"));
    }
}
