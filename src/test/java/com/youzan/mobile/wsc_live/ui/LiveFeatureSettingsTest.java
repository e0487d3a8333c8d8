package com.youzan.mobile.wsc_live.ui;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.youzan.wantui.widget.ActionSheet;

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

        // from the settings tab a switch is saved at once, after the sheet that the first tap opens
        LiveFeatureSettingsActivity tabs = openLink("wsc://live_config/settings", LiveFeatureSettingsActivity.class);
        RecyclerView features = featureList(tabs);
        waitFor(() -> features.getChildCount() == 2);
        assertEquals(List.of("Viewer rewards", "已开启"), texts(features.getChildAt(1)));
        features.getChildAt(1).findViewById(R.id.text_status).performClick();
        idle();
        View close = sheet(tabs);
        assertTrue(texts(close).toString(), texts(close).contains("你要关闭\"Viewer rewards\"这项功能吗？"));
        clickText(close, "关闭该功能");
        waitFor(() -> texts(features.getChildAt(1)).contains("已关闭"));
        // the row keeps the saved value, so the next tap asks to open it
        features.getChildAt(1).findViewById(R.id.text_status).performClick();
        idle();
        View open = sheet(tabs);
        assertTrue(texts(open).toString(), texts(open).contains("你要开启\"Viewer rewards\"这项功能吗？"));
        open.findViewById(R.id.tv_cancel).performClick();
        idle();

        LiveFeatureSettingsActivity tabsAgain = openLink("wsc://live_config/settings", LiveFeatureSettingsActivity.class);
        RecyclerView saved = featureList(tabsAgain);
        waitFor(() -> saved.getChildCount() == 2);
        assertEquals(List.of("Viewer rewards", "已关闭"), texts(saved.getChildAt(1)));
    }

    /** The list of the features tab (the first page, not the marketing tools). */
    private static RecyclerView featureList(LiveFeatureSettingsActivity tabs) {
        idle();
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == LiveFeatureSettingsFragment.class) return f.getView().findViewById(R.id.live_settings_list);
        }
        throw new AssertionError("no features tab");
    }

    /** The confirmation sheet on screen. */
    private static View sheet(LiveFeatureSettingsActivity tabs) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActionSheet && f.isAdded() && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no sheet on screen");
    }
}
