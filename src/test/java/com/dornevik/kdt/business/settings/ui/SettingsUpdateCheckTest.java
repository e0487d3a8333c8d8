package com.dornevik.kdt.business.settings.ui;

import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.apub.updatelib.UpdateManager;

import localserver.LocalShopServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen's silent update check: the update library asks the server for the newest
 * published version, which is newer than the app's 1.0, and the version row offers it.
 * Nothing in the app initialises the update library (the keys it takes are nowhere in the code):
 * the test does, with stand-in keys, as that start would.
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
    public void theVersionRowOffersTheServersNewerVersion() {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UpdateManager.getInstance().initialize(app, "wsc-android", server.url(), "wsc-android");

        TextView version = openLink("wsc://settings", SettingsActivity.class).findViewById(R.id.settings_version_check);
        waitFor(() -> version.getText().toString().startsWith("有新版本"));
        assertEquals("有新版本 1.2.0，请更新", version.getText().toString());
    }
}
