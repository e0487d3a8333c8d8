/*
 * Turns the gift switch on and adds a giver word through the add screen. It then reopens the page
 * from its link and checks that both came back from the server. The add screen's result is handed
 * to the page with receiveResult, and each server change is awaited through its toast.
 */
package com.dornevik.kdt.business.marketing.ui;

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
import android.widget.ListView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.zui.ItemSwitchView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * The gift setting (wsc://marketing/gift): switched on, and a giver's word added through the
 * add screen; both are kept on the server and shown on the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGiftActivityTest {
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
    public void theSwitchAndAnAddedWordAreKeptForTheNextVisit() {
        signIn(server);
        NewGiftActivity page = openLink("wsc://marketing/gift", NewGiftActivity.class);
        ItemSwitchView onOff = page.findViewById(R.id.setting_app_marketing_switch);
        // Lets the page load its saved state before the switch is read; the switch starts off
        // here.
        SignedInShop.idle();
        assertFalse(onOff.isChecked());

        // Checking the inner switch sets off the page's change handling, and the change_success
        // toast shows the change went through.
        onOff.getItemSwitch().setChecked(true);
        waitFor(() -> page.getString(R.string.change_success).equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.add).performClick();
        Intent addIntent = next();
        assertEquals(AddOrEditConfigItemActivity.class.getName(), addIntent.getComponent().getClassName());
        AddOrEditConfigItemActivity add = open(AddOrEditConfigItemActivity.class, addIntent);
        // An empty word keeps the add screen open.
        add.findViewById(R.id.common_save).performClick(); // empty: refused
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.add_or_edit_edittext)).setText("送你一杯好茶");
        add.findViewById(R.id.common_save).performClick();
        assertTrue(add.isFinishing());
        // The result goes to the page by hand, as a return from the add screen would.
        shadowOf(page).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> page.getString(R.string.app_marketing_add_success).equals(ShadowToast.getTextOfLatestToast()));

        NewGiftActivity again = openLink("wsc://marketing/gift", NewGiftActivity.class);
        ItemSwitchView onOffAgain = again.findViewById(R.id.setting_app_marketing_switch);
        ListView words = again.findViewById(R.id.wish_list_view);
        // The switch is read only after the word has loaded, so by then the reopened page has had
        // its server answer.
        waitFor(() -> texts(words).contains("送你一杯好茶"));
        assertTrue(onOffAgain.isChecked());
    }
}
