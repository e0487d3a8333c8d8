package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.module.itemeditor.ItemEditorActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalShopServer;

/** The admin's own account (youzan://account/manage): the profile the server keeps, and its nickname changed. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsActivityTest {
    /**
     * Started once before the class and stopped after it by the two methods below.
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

    /** Presses the nickname row, types the text into the editor it opens and hands the editor's answer back. */
    private static void editNickname(AccountSettingsActivity account, String nickname) {
        // The click must start the editor for a result; the assertion fails early if the row
        // starts anything else.
        account.findViewById(R.id.settings_my_account_nickname_item).performClick();
        ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(ItemEditorActivity.class.getName(), started.intent.getComponent().getClassName());
        ItemEditorActivity editor = open(ItemEditorActivity.class, started.intent);
        ((EditText) editor.findViewById(R.id.item_editor_edit)).setText(nickname);
        // onSave sets the editor's result code and intent, which are then handed to the account
        // screen as if the editor had returned.
        editor.onSave();
        shadowOf(account).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** The rows' values, which this screen shows as the hints of its rows' text views. */
    private static List<String> hints(Activity activity) {
        List<String> found = new ArrayList<>();
        collectHints(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collectHints(View view, List<String> found) {
        // A view that is not visible is skipped together with its whole subtree, so hints of
        // hidden rows never count.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-null hints are added: a row showing "Lin Wei" adds that string, and a text view
        // without a hint adds nothing.
        if (view instanceof TextView && ((TextView) view).getHint() != null) found.add(((TextView) view).getHint().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectHints(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void theNicknameChangedIsKeptAndOneTooLongIsRefused() {
        signIn(server);
        AccountSettingsActivity account = openLink("youzan://account/manage", AccountSettingsActivity.class);
        // waitFor keeps polling until the server's profile has loaded into the rows.
        waitFor(() -> hints(account).contains("Lin Wei"));
        assertTrue(hints(account).contains("13800000000"));
        assertTrue(hints(account).contains("Tea every day"));

        editNickname(account, "Lin of the Tea House");
        // The success toast marks that the server accepted the change.
        waitFor(() -> account.getString(R.string.edit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(hints(account).contains("Lin of the Tea House"));

        // 21 characters: the server refuses, and the screen keeps the saved name
        ShadowToast.reset();
        editNickname(account, "Lin of the Tea House!");
        // Two idle passes give the refused request and its reply time to run before the toast and
        // rows are checked.
        SignedInShop.idle();
        SignedInShop.idle();
        assertNotEquals(account.getString(R.string.edit_success), ShadowToast.getTextOfLatestToast());
        assertFalse(hints(account).contains("Lin of the Tea House!"));

        // A fresh screen reloads from the server, proving the new name was stored and not just
        // shown.
        AccountSettingsActivity again = openLink("youzan://account/manage", AccountSettingsActivity.class);
        waitFor(() -> hints(again).contains("Lin of the Tea House"));
        assertFalse(hints(again).contains("Lin Wei"));
    }
}
