/*
 * Drives the settings screen against a local shop server to check that the version row leads to
 * the update prompt with the server's release notes. The server is started once for the class and
 * shared by its test, and signIn runs before the settings link opens. The test waits for the row
 * to report a newer version, clicks update, opens the captured prompt intent, and cancels it.
 */
package com.dornevik.kdt.medium.remote.update;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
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
import com.dornevik.kdt.business.settings.ui.SettingsActivity;
import com.youzan.apub.updatelib.updater.UpdateDownloadActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

/**
 * The settings' version row, once it knows of a newer version, shows the update prompt
 * (AppUpdateUtil.showUpdater) with the server's release notes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateUtilTest {
    /**
     * Shared by the whole class: set in startServer and handed back to stopServer.
     */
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
    public void theVersionRowOpensThePromptWithTheReleaseNotes() {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application grants external storage writing without any dialog, before
        // settings opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SettingsActivity settings = openLink("wsc://settings", SettingsActivity.class);
        TextView version = settings.findViewById(R.id.settings_version_check);
        // The version text is only trusted once it starts with the new-version prefix.
        waitFor(() -> version.getText().toString().startsWith("有新版本"));
        settings.findViewById(R.id.settings_version_update).performClick();
        // next() hands back the intent the click started; its component must name the prompt class
        // before it is opened.
        Intent prompt = next();
        assertEquals(UpdateDownloadActivity.class.getName(), prompt.getComponent().getClassName());
        // The prompt is built from that captured intent, so it gets the extras settings put in it.
        UpdateDownloadActivity update = open(UpdateDownloadActivity.class, prompt);
        // The joined texts are the failure message, so a miss prints what the prompt did show.
        assertTrue(texts(update).toString(), texts(update).contains("订单列表可按门店筛选；修复若干问题"));
        update.findViewById(com.youzan.apub.updatelib.R.id.cancel).performClick();
        // Cancel must leave the prompt finishing.
        assertTrue(update.isFinishing());
    }
}
