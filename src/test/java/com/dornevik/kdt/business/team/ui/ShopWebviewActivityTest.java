/*
 * Checks the hub's shop preview. Tapping the preview row queues an intent for the shop's web
 * screen, which the test opens from that intent. A recursive search then finds the web view in its
 * view tree. The URL it was given must have the current shop's own host and the shop home page
 * path.
 */
package com.dornevik.kdt.business.team.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import localserver.LocalShopServer;

/** The shop management hub's shop preview: the chosen shop's home page in the shop's web screen. */
@RunWith(RobolectricTestRunner.class)
public class ShopWebviewActivityTest {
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
     * Depth-first search of the view tree that returns the first web view found, or null when none
     * is found anywhere under the given view.
     */
    private static YZBaseWebView web(View v) {
        if (v instanceof YZBaseWebView) return (YZBaseWebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                YZBaseWebView found = web(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void thePreviewShowsTheChosenShopsHomePage() {
        signIn(server);
        TeamManagementActivity hub = openLink("wsc://shop/management", TeamManagementActivity.class);
        waitFor(() -> texts(hub).contains("Lin's Tea House"));
        hub.findViewById(R.id.preview_shop).performClick();
        Intent toPreview = next();
        assertEquals(ShopWebviewActivity.class.getName(), toPreview.getComponent().getClassName());
        ShopWebviewActivity preview = open(ShopWebviewActivity.class, toPreview);
        // Lets pending work on the main looper run so the web view exists and has been given its
        // URL before it is read.
        idle();
        YZBaseWebView page = web(preview.getWindow().getDecorView());
        // A null here means the screen built no web view at all.
        assertNotNull(page);
        Uri shown = Uri.parse(page.getUrl());
        // the shop's own host: its kdt_id (30001)
        assertEquals("shop30001.shopapp.example", shown.getHost());
        // Only host and path are checked, so query parameters on the URL can change without
        // failing the test.
        assertEquals("/wscshop/showcase/homepage", shown.getPath());
    }
}
