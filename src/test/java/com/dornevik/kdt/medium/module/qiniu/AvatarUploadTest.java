/*
 * Signs in against a shared local shop server, opens the account settings screen by link and waits
 * until its rows are loaded. It then writes a 40×40 red PNG into the app's cache, taps the avatar
 * and answers the picker's intent with that file's path. It waits until the server records an
 * upload and fetches that URL. The fetched bytes must equal what the app sent: the compressed
 * avatar in the cache if the app wrote one, otherwise the original picture.
 */
package com.dornevik.kdt.medium.module.qiniu;

import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.team.ui.AccountSettingsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import localserver.LocalShopServer;

/**
 * A picture goes up through the app's upload path (the account screen's avatar: an upload token
 * from the gateway, then the file to the storage host), and the server serves it back at its URL.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {
    /**
     * Shared by the class's test; started before it runs and stopped after it ends.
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

    /** The account's rows show their values as hints: loaded once the admin's name is there. */
    private static boolean hasHint(android.view.View v, String hint) {
        // Matches on the hint, not the text, because the rows show their values as hints;
        // contentEquals compares the CharSequence hint without converting it.
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getHint() != null
                && hint.contentEquals(((android.widget.TextView) v).getHint())) return true;
        // Depth-first walk over every child of a ViewGroup, returning at the first match; a leaf
        // without a matching hint gives false.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasHint(((android.view.ViewGroup) v).getChildAt(i), hint)) return true;
            }
        }
        return false;
    }

    @Test
    public void aPickedAvatarIsUploadedAndServedBack() throws Exception {
        signIn(server);
        AccountSettingsActivity account = openLink("youzan://account/manage", AccountSettingsActivity.class);
        waitFor(() -> hasHint(account.getWindow().getDecorView(), "Lin Wei"));
        File picture = new File(account.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the avatar opens the image picker; it answers with the picked file
        while (shadowOf(account).getNextStartedActivityForResult() != null) {
            // the sign-in's screens
        }
        // Set before the tap, so anything the avatar's click reads about external storage already
        // reports it as mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        account.findViewById(R.id.settings_my_account_avatar_image).performClick();
        // The loop above emptied the queue, so the next started-for-result activity is the one the
        // avatar's tap started.
        ShadowActivity.IntentForResult picker = shadowOf(account).getNextStartedActivityForResult();
        assertEquals("com.dornevik.kdt.ACTION_SELECT_IMAGES", picker.intent.getAction());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // Answers the picker with RESULT_OK and a one-item string list under "selected_urls", on
        // the same intent the picker was started with.
        shadowOf(account).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_urls", picked));

        // The upload runs asynchronously; waitFor polls until the server has recorded at least one
        // uploaded URL.
        waitFor(() -> !server.uploadedUrls().isEmpty());
        String url = server.uploadedUrls().get(0);
        // The URL must lie under the local server's upload path, so the fetch below reaches the
        // same server that stored the file.
        assertTrue(url, url.startsWith(server.url() + "upload/"));
        File sent = new File(account.getCacheDir(), "admin_avatar.jpg");
        // If the app wrote admin_avatar.jpg into the cache, that compressed copy is what went up;
        // otherwise the PNG itself was sent.
        byte[] expected = Files.readAllBytes(sent.isFile() ? sent.toPath() : picture.toPath());

        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Copies 4096-byte chunks until read returns -1 at end of stream, writing only the n
            // bytes each read filled.
            for (int n; (n = in.read(buf)) > 0; ) got.write(buf, 0, n);
        }
        assertArrayEquals(expected, got.toByteArray());
    }
}
