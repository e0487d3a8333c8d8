package com.youzan.mobile.studycentersdk.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.studycentersdk.R;
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import localserver.LocalShopServer;

/**
 * The study tab's recommend menu: choosing the shop fetches its business tag (a single shop's is
 * 10), and the tab shows the shortcuts that the config centre's "com.youzan.contentcenter" package
 * gives for that tag; the courses shortcut opens the courses page (youzan://study/topic, type 1).
 */
@RunWith(RobolectricTestRunner.class)
public class StudyRecommendMenuTest {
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
    public void theShopsShortcutsShowAndOpenTheirPages() {
        signIn(server);
        // the tab reads the tag and the config when its view is made
        waitFor(() -> StudyCenterConfig.Companion.getInstance().getShopBizTag() == 10
                && !ConfigCenter.getInstance().getString("com.youzan.contentcenter", "shortcuts_for_biz_10", "").isEmpty());
        TabMainActivity tab = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=study")));
        waitFor(() -> tab.findViewById(R.id.recommend_tabs) != null && tab.findViewById(R.id.recommend_tabs).isShown());
        LinearLayout menu = tab.findViewById(R.id.recommend_tabs);
        assertEquals(List.of("Courses", "Topics", "Activities", "Solutions"), texts(menu));

        click(menu, "Courses");
        Intent intent = next();
        assertEquals(StudyMainActivity.class.getName(), tab.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals(1, intent.getIntExtra("type", 0));
        StudyMainActivity courses = open(StudyMainActivity.class, intent);
        waitFor(() -> texts(courses).contains("Opening a shop in seven days"));
        assertTrue(!texts(courses).contains("Winning back old customers"));
    }

    /** A tap on the menu entry titled so (its clickable item around the title). */
    private static void click(ViewGroup menu, String title) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View entry = menu.getChildAt(i);
            TextView label = entry.findViewById(R.id.menu_title);
            if (title.contentEquals(label.getText())) {
                entry.findViewById(R.id.menu_item).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }
}
