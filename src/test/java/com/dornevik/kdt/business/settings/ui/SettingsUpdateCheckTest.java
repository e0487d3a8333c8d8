/*
 * Runs the update check through the app's own start-up. The test signs in, grants storage write
 * permission, and opens the tab screen, which starts the update download screen. That screen is
 * opened and its release notes are read. Settings is then opened, and the test waits for its
 * version row. The release notes and the row's 1.2.0 both come from the local server's answer.
 */
package com.dornevik.kdt.business.settings.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.apub.updatelib.updater.UpdateDownloadActivity;

import localserver.LocalShopServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update check as the app's start sets it going: the update library, initialised at start,
 * asks the server for the newest published version, which is newer than the app's 1.0. The tab
 * screen offers it when it opens (the storage permission granted), and the settings' version row
 * shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsUpdateCheckTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void theTabScreenOffersTheServersNewerVersionAndTheVersionRowShowsIt() {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the tab screen opens, because the offer is made when
        // that screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        open(TabMainActivity.class, new Intent(app, TabMainActivity.class));
        // The offer waits on the server's answer, so the test waits for a queued activity start
        // before taking it.
        waitFor(() -> peekNext() != null);
        Intent prompt = next();
        assertEquals(UpdateDownloadActivity.class.getName(), prompt.getComponent().getClassName());
        UpdateDownloadActivity update = open(UpdateDownloadActivity.class, prompt);
        // The first argument prints every text on the screen if the release notes are missing.
        assertTrue(texts(update).toString(), texts(update).contains("订单列表可按门店筛选；修复若干问题"));

        // The version row is read from a fresh settings screen opened by its link.
        TextView version = openLink("wsc://settings", SettingsActivity.class).findViewById(R.id.settings_version_check);
        // The row fills in after the server answers, so the test waits for its prefix and then
        // checks the whole text.
        waitFor(() -> version.getText().toString().startsWith("有新版本"));
        assertEquals("有新版本 1.2.0，请更新", version.getText().toString());
    }
}
