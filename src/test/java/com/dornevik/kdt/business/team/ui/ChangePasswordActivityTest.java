/*
 * Reaches the change password screen through the account screen's password row and asserts that
 * the started intent resolves to it. It then submits three times through one helper, which fills
 * in the old password and the new one twice and waits for the expected toast. A wrong old password
 * fails and the screen stays open; the right one succeeds and closes it. A screen opened again
 * from the same intent then fails with the former password, showing the server changed it.
 */
package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * The password changed from the account settings (youzan://account/manage, its password row, which
 * links wsc://account/changePassword): a wrong old password is refused by the server; the right one
 * changes it, after which the old password no longer counts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    /**
     * Shared by the class, started before and stopped after it.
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

    /**
     * The new password goes into both the new and the confirm fields, so only the old password
     * decides the outcome.
     */
    private static void submit(ChangePasswordActivity page, String oldPassword, String newPassword, String expectedToast) {
        // Reset first, so a toast left from an earlier submit can't satisfy the wait.
        ShadowToast.reset();
        ((EditText) page.findViewById(R.id.change_password_old)).setText(oldPassword);
        ((EditText) page.findViewById(R.id.change_password_new)).setText(newPassword);
        ((EditText) page.findViewById(R.id.change_password_confirm)).setText(newPassword);
        page.findViewById(R.id.change_password_submit).performClick();
        waitFor(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theRightOldPasswordChangesItAndThenNoLongerCounts() {
        signIn(server);
        AccountSettingsActivity account = openLink("youzan://account/manage", AccountSettingsActivity.class);
        account.findViewById(R.id.settings_my_account_login_edit_password_item).performClick();
        Intent toChange = next();
        assertEquals(ChangePasswordActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(toChange, 0).activityInfo.name);
        ChangePasswordActivity page = open(ChangePasswordActivity.class, toChange);
        // Read once, since both refusals expect this same text.
        String failed = page.getString(R.string.change_password_failed);

        submit(page, "wrong2024pass", "newtea2025pass", failed);
        assertFalse(page.isFinishing());

        submit(page, "shop2024pass", "newtea2025pass", page.getString(R.string.change_password_success));
        waitFor(page::isFinishing);

        // Reopening from the saved intent lets the former password be tried again after the
        // change.
        ChangePasswordActivity again = open(ChangePasswordActivity.class, toChange);
        submit(again, "shop2024pass", "other2026pass", failed);
        assertFalse(again.isFinishing());
    }
}
