/*
 * Checks the settings screen against the local server. After signing in, the test confirms the
 * token is non-empty and that the server holds an open session for it. It then opens settings from
 * its link, visits the about screen, and logs out through the confirm dialog. Logout is checked on
 * both sides: the app starts the sign-in screen and clears its token, and the server's session for
 * the old token closes, which the test waits for.
 */
package com.dornevik.kdt.business.settings.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.login.ui.LoginActivity;
import com.dornevik.kdt.medium.account.AccountsManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import localserver.LocalShopServer;

/** The settings screen (wsc://settings), the about screen its row opens, and its logout, which ends the session on the server too. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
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
    public void logoutAfterConfirmingForgetsTheSessionAndLeavesForTheSignIn() {
        signIn(server);
        // The token is kept here because the app clears it on logout, and the server is later
        // asked about this exact value.
        String token = AccountsManager.getToken();
        assertFalse(TextUtils.isEmpty(token));
        assertTrue(server.sessionOpen(token));
        SettingsActivity settings = openLink("wsc://settings", SettingsActivity.class);
        assertTrue(texts(settings).contains("关于我们"));
        // the about row opens the about screen, which shows the app's name and version
        settings.findViewById(R.id.settings_about_us).performClick();
        // next() takes the next started activity's intent, so the about screen is opened from what
        // the row's click requested.
        Intent toAbout = next();
        assertEquals(AboutActivity.class.getName(), toAbout.getComponent().getClassName());
        AboutActivity about = open(AboutActivity.class, toAbout);
        // The expected text is the app's name followed directly by the version "1.0", with no
        // space between them.
        assertTrue(texts(about).contains(about.getString(R.string.app_name) + "1.0"));
        // Logout first asks for confirmation; nothing ends until the dialog's positive button is
        // pressed.
        settings.findViewById(R.id.settings_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign-in screen's start is not immediate, so the test waits until an activity start
        // is queued before taking it.
        waitFor(() -> SignedInShop.peekNext() != null);
        Intent toLogin = next();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(AccountsManager.getToken()));
        waitFor(() -> !server.sessionOpen(token)); // the server ended the session too
    }
}
