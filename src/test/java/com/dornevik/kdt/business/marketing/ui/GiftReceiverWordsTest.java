/*
 * Switches the gift page to the receiver list and adds two words through the add screen. It
 * deletes one with a long press, tries to delete the last, then reopens the page to see what the
 * server kept. addWord and deleteByLongPress each reset the toast first, so a toast awaited after
 * them can only come from that step. The add screen's result reaches the page only through
 * receiveResult.
 */
package com.dornevik.kdt.business.marketing.ui;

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
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.zui.YouzanPopupWindow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * The gift setting's second list (wsc://marketing/gift, the receiver's words): two words added
 * there, one deleted from the long-press popup; the last one left is refused; the server keeps
 * the other, in the receiver list only, for the next visit.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftReceiverWordsTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    private static void addWord(NewGiftActivity page, String word) {
        // Cleared so an earlier add_success toast cannot satisfy this step's wait.
        ShadowToast.reset();
        page.findViewById(R.id.add).performClick();
        Intent started = next();
        AddOrEditConfigItemActivity add = open(AddOrEditConfigItemActivity.class, started);
        ((EditText) add.findViewById(R.id.add_or_edit_edittext)).setText(word);
        add.findViewById(R.id.common_save).performClick();
        // Saving a word closes the add screen at once, before the page has been told about it.
        assertTrue(add.isFinishing());
        // The code and intent are copied from the finished add screen to the page, as a return
        // from it would.
        shadowOf(page).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> page.getString(R.string.app_marketing_add_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Long-presses the row and confirms the popup's delete. */
    private static void deleteByLongPress(ListView words, int position, String word) {
        ShadowToast.reset();
        // Calls the list's long-click listener directly instead of simulating a touch, passing the
        // index as both position and id.
        words.getOnItemLongClickListener().onItemLongClick(words, words.getChildAt(position), position, position);
        // The popup is the application's latest popup window; its user_name field must show the
        // word, which proves the intended row was pressed.
        YouzanPopupWindow popup = (YouzanPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(word, ((TextView) popup.findView(R.id.user_name)).getText().toString());
        // operation_0 is the popup's first action; pressing it closes the popup and leaves a
        // confirm dialog, and that dialog's positive button is pressed next.
        popup.findView(R.id.operation_0).performClick();
        idle();
        assertFalse(popup.isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aReceiverWordDeletedFromItsPopupIsGoneOnTheNextVisit() {
        signIn(server);
        NewGiftActivity page = openLink("wsc://marketing/gift", NewGiftActivity.class);
        idle();
        TextView addButton = page.findViewById(R.id.add);
        // The right radio button switches to the receiver list; the add button's label, add
        // followed by the receiver string, shows the switch took place.
        page.findViewById(R.id.radio_btn_right_config).performClick();
        assertEquals(page.getString(R.string.add) + page.getString(R.string.app_marketing_add_or_edit_gift_receiver),
                addButton.getText().toString());
        addWord(page, "谢谢你的茶");
        addWord(page, "收到啦");
        ListView words = page.findViewById(R.id.wish_list_view);
        // Waits for the second word, since each word shows only after its result has been handled.
        waitFor(() -> texts(words).contains("收到啦"));

        // Row 0 holds the first word added, so the list keeps the order of adding.
        deleteByLongPress(words, 0, "谢谢你的茶");
        waitFor(() -> page.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        // Two words minus one deleted leaves one.
        assertEquals(1, words.getAdapter().getCount());
        deleteByLongPress(words, 0, "收到啦"); // the last word stays
        // With one word left the delete is refused with the min_limits toast, and the count stays
        // at 1.
        waitFor(() -> page.getString(R.string.app_marketing_min_limits).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, words.getAdapter().getCount());

        NewGiftActivity again = openLink("wsc://marketing/gift", NewGiftActivity.class);
        ListView wordsAgain = again.findViewById(R.id.wish_list_view);
        idle();
        assertFalse(texts(wordsAgain).contains("收到啦")); // the giver list shows first
        // Only after this switch does the list show the receiver words, with the survivor and
        // without the deleted one.
        again.findViewById(R.id.radio_btn_right_config).performClick();
        waitFor(() -> texts(wordsAgain).contains("收到啦") && !texts(wordsAgain).contains("谢谢你的茶"));
    }
}
