/*
 * Checks what tapping a feature's photo on the live settings screen does after sign-in. The tap
 * starts a WebViewActivity, and the test waits until that activity's web view has loaded the video
 * address. The native player's libraries are never loaded here, so no native player is started.
 */
package com.youzan.mobile.wsc_live.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import localserver.LocalShopServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A feature's video on the live settings screen. The player needs its native libraries, which
 * the so-loader fetches once started; the app starts neither, so the video plays in the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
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
    public void aFeaturesVideoPlaysInTheWebPageWithoutThePlayerLibraries() {
        signIn(server);
        LiveFeatureSettingsActivity guide = openLink("wsc://live/settings", LiveFeatureSettingsActivity.class);
        RecyclerView list = guide.findViewById(R.id.live_settings_list);
        // Waits for the list to finish filling: two feature rows and the save button.
        waitFor(() -> list.getChildCount() == 3);
        // The second row's photo is the one whose video is checked below.
        list.getChildAt(1).findViewById(R.id.image_live_photo).performClick();
        idle();
        // The activity start that the tap requested; its component must be the web view activity.
        Intent video = next();
        assertEquals(WebViewActivity.class.getName(), video.getComponent().getClassName());
        // Opens that activity from the captured intent and searches its view tree for the web
        // view.
        WebView web = find(open(WebViewActivity.class, video).getWindow().getDecorView(), WebView.class);
        // The load happens after the activity opens, so the test polls the shadow for a loaded
        // address before comparing it.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://video.example/live/reward.mp4", shadowOf(web).getLastLoadedUrl());
    }
}
