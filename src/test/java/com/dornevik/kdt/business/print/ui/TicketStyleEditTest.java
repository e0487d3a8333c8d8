/*
 * Drives the ticket style list and its edit form against a local server started once for the
 * class. The test opens the list, waits for the "Kitchen ticket" row, taps its edit button and
 * opens the form with the Intent that next() hands back. It checks that the form is filled from
 * that style. It then tries to save under the other listed style's name and expects the form to
 * stay open. Finally it saves a new name with the small font and expects the form to finish; a
 * fresh list must show the replaced style, and reopening it must show the small font.
 */
package com.dornevik.kdt.business.print.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.print.R;
import com.youzan.mobile.zui.item.ItemCheckView;
import com.youzan.mobile.zui.item.ItemEditTextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalShopServer;

/**
 * A style opened from its row's edit button: the form is filled from it; renaming it to another
 * style's name is refused and the form stays; a new name and font are saved over it, not beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketStyleEditTest {
    /**
     * Shared by the class's tests: set in start before the first test and passed to stopServer
     * after the last.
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

    @Test
    public void anEditedStyleIsSavedOverTheOld() {
        signIn(server);
        Activity list = open(TicketStyleListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.ticket_style_list);
        waitFor(() -> texts(rows).contains("Kitchen ticket"));
        rowWith(rows, "Kitchen ticket").findViewById(R.id.btn_edit).performClick();
        Activity form = open(TicketAddOrCreateActivity.class, next());
        ItemEditTextView name = form.findViewById(R.id.name);
        // The form arrives filled from the chosen style: its name, the large font checked, and a
        // visible delete button, so the form is editing a style rather than creating one.
        assertEquals("Kitchen ticket", name.getText());
        assertTrue(((ItemCheckView) form.findViewById(R.id.print_font_large)).isChecked());
        assertEquals(View.VISIBLE, form.findViewById(R.id.delete_style).getVisibility());

        name.setText("Standard receipt");
        shadowOf(form).clickMenuItem(R.id.actionbar_save);
        // The refused save gives no finish to wait for, so the test idles instead; isFinishing
        // still being false afterwards is what shows the form stayed.
        SignedInShop.idle();
        SignedInShop.idle();
        assertFalse(form.isFinishing());

        name.setText("Kitchen slip");
        form.findViewById(R.id.print_font_small).performClick();
        shadowOf(form).clickMenuItem(R.id.actionbar_save);
        // An accepted save ends the form, so waiting for it to finish marks the save as done.
        waitFor(form::isFinishing);

        Activity again = open(TicketStyleListActivity.class, new Intent());
        RecyclerView after = again.findViewById(R.id.ticket_style_list);
        waitFor(() -> texts(after).contains("Kitchen slip"));
        // The list started with two styles, "*Standard receipt" and "Kitchen ticket"; a count of 2
        // with the new name present means the edit replaced a row instead of adding a third.
        assertEquals(2, after.getAdapter().getItemCount());
        assertFalse(texts(after).contains("Kitchen ticket"));
        // The default style keeps its leading star and was not renamed by the refused save.
        assertTrue(texts(after).contains("*Standard receipt"));
        rowWith(after, "Kitchen slip").findViewById(R.id.btn_edit).performClick();
        Activity reread = open(TicketAddOrCreateActivity.class, next());
        assertTrue(((ItemCheckView) reread.findViewById(R.id.print_font_small)).isChecked());
    }

    /**
     * Returns the first attached row whose texts contain the name. Only children currently laid
     * out are scanned, so a row scrolled off screen is not found. When no row matches, it throws
     * an AssertionError listing every text shown, so the test fails with what the list held.
     */
    private static View rowWith(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(name)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in " + texts(rows));
    }
}
