/*
 * Drives the workbench scan path with a code the local server refuses. Sign-in, the tab screen, a
 * click on its scan view and the camera permission come first, because the capture screen is
 * reached through that chain. The decoded text is then handed straight to onDecoded, so no camera
 * frame is needed.
 */
package com.dornevik.kdt.business.verification.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.business.marketing.ui.KDTCaptureActivity;
import com.dornevik.kdt.business.verification.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import localserver.LocalShopServer;

/** A code the server refuses, scanned from the workbench, shows the server's message and opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeRefusedTest {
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
    public void aCodeTheServerRefusesShowsItsMessage() {
        signIn(server);
        // the scanner's beep
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        TabMainActivity tab = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        waitFor(() -> tab.findViewById(R.id.scanView) != null);
        idle();
        // Drains the intents started while the tab loaded, so that the next intent taken is the
        // one the scan view's click starts.
        while (next() != null) {
            // what the tab screen started on its own
        }
        tab.findViewById(R.id.scanView).performClick();
        Intent toScan = next();
        assertEquals(Uri.parse("wsc://verify/scan"), toScan.getData());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        KDTCaptureActivity scan = open(KDTCaptureActivity.class, toScan);

        // The dialog that was latest before decoding is kept, so the wait below ends only on a
        // dialog shown after it and not on an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        scan.onDecoded("90000001");
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // Searches every text in the new dialog's view tree for the server's refusal message.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("No verification for this code, or it was used"));
        // The refused code started no screen.
        assertNull(peekNext());
    }
}
