/*
 * Tests the wish-list page's words against a local shop server. Two words are added through the
 * shared add-or-edit screen, and the first is opened, rebuilt as after a rotation, and deleted
 * with a confirmation. After each visit to the edit screen its result is handed back to the page
 * by hand, since Robolectric does not do this, and the page's toast is awaited. A fresh page then
 * has to show only the word that was kept.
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

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * The wish-list setting (wsc://marketing/wish): two wisher's words added, then one opened from the
 * list and deleted on its edit screen; the server keeps only the other for the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class WishListActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** The edit screen the page opened, with the page's answer to what it returned. */
    private static void finishEdit(WishListActivity page, Intent started, AddOrEditConfigItemActivity edit) {
        // The edit screen must already have finished itself, so its result code and Intent are
        // final before the page receives them.
        assertTrue(edit.isFinishing());
        shadowOf(page).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private static void addWord(WishListActivity page, String word) {
        // Clears earlier toasts so the wait below is satisfied only by this addition's success
        // toast.
        ShadowToast.reset();
        page.findViewById(R.id.add).performClick();
        Intent started = next();
        AddOrEditConfigItemActivity add = open(AddOrEditConfigItemActivity.class, started);
        ((EditText) add.findViewById(R.id.add_or_edit_edittext)).setText(word);
        add.findViewById(R.id.common_save).performClick();
        finishEdit(page, started, add);
        // The success toast follows the page's handling of the returned result, so waiting for it
        // also waits for the server's reply.
        waitFor(() -> page.getString(R.string.app_marketing_add_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWordDeletedOnItsEditScreenIsGoneOnTheNextVisit() {
        signIn(server);
        WishListActivity page = openLink("wsc://marketing/wish", WishListActivity.class);
        SignedInShop.idle();
        addWord(page, "想要一套茶具");
        addWord(page, "想喝明前龙井");
        ListView words = page.findViewById(R.id.wish_list_view);
        // Both added words are listed, which shows the page updated itself from the returned
        // results without being reopened.
        assertEquals(2, words.getAdapter().getCount());

        ShadowToast.reset();
        // Clicks the first row as item 0 with id 0; it holds the word added first.
        words.performItemClick(words.getChildAt(0), 0, 0);
        Intent started = next();
        AddOrEditConfigItemActivity edit = open(AddOrEditConfigItemActivity.class, started);
        assertTrue(texts(edit).contains("想要一套茶具"));
        // rebuilt by the system (the phone turned), the edit screen shows the word again
        AddOrEditConfigItemActivity turned = Robolectric.buildActivity(AddOrEditConfigItemActivity.class, started).setup().recreate().get();
        assertTrue(texts(turned).contains("想要一套茶具"));
        edit.findViewById(R.id.container_invalidate).performClick();
        // Lets the click's posted work run, so the confirmation dialog exists before it is taken
        // as the latest dialog.
        SignedInShop.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInShop.idle();
        // The edit screen finishes after the delete, and its result tells the page to drop the
        // word; the page then shows the delete toast.
        finishEdit(page, started, edit);
        waitFor(() -> page.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));

        WishListActivity again = openLink("wsc://marketing/wish", WishListActivity.class);
        ListView wordsAgain = again.findViewById(R.id.wish_list_view);
        // The list fills asynchronously, so one wait checks both that the other word is kept and
        // that the deleted one is gone.
        waitFor(() -> texts(wordsAgain).contains("想喝明前龙井") && !texts(wordsAgain).contains("想要一套茶具"));
    }
}
