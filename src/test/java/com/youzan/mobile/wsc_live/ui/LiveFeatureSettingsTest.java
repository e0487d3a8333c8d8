package com.youzan.mobile.wsc_live.ui;

import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import localserver.LocalShopServer;

/**
 * The live room's settings as the novice tasks open them (wsc://live/settings): the on/off
 * features, switched on the page and saved together, which the server keeps for the next opening.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFeatureSettingsTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        for (int i = 0; ; i++) {
            try {
                server = SignedInShop.startServer();
                return;
            } catch (java.net.BindException e) {
                // the server's IM socket port is fixed; another run on this machine may hold it
                if (i == 120) throw e;
                Thread.sleep(2000);
            }
        }
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void switchedFeaturesAreSavedTogetherAndReadBack() {
        signIn(server);
        LiveFeatureSettingsActivity guide = openLink("wsc://live/settings", LiveFeatureSettingsActivity.class);
        RecyclerView list = guide.findViewById(R.id.live_settings_list);
        // the features (group 0) and the save button; the marketing tool (group 1) is not listed here
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(List.of("Viewer comments", "已开启"), texts(list.getChildAt(0)));
        assertEquals(List.of("Viewer rewards", "已关闭"), texts(list.getChildAt(1)));

        list.getChildAt(0).findViewById(R.id.text_status).performClick();
        list.getChildAt(1).findViewById(R.id.text_status).performClick();
        waitFor(() -> texts(list.getChildAt(0)).contains("已关闭"));
        View save = guide.findViewById(R.id.live_settings_save);
        save.performClick();
        waitFor(guide::isFinishing);

        LiveFeatureSettingsActivity again = openLink("wsc://live/settings", LiveFeatureSettingsActivity.class);
        RecyclerView reread = again.findViewById(R.id.live_settings_list);
        waitFor(() -> reread.getChildCount() == 3);
        assertEquals(List.of("Viewer comments", "已关闭"), texts(reread.getChildAt(0)));
        assertEquals(List.of("Viewer rewards", "已开启"), texts(reread.getChildAt(1)));
    }
}
