/*
 * Opens the fans tab by its deep link and follows the interaction entry to the interaction chart
 * screen. It checks the figures for the default week, then again after choosing the last 30 days.
 * All data comes from a local shop server started once for the class. Figures are read as eight
 * visible texts from the first label, so both values and layout order are checked.
 */
package com.dornevik.kdt.business.data.ui;

import static com.dornevik.kdt.SignedInShop.clickable;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import java.util.List;
import localserver.LocalShopServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fans tab's interaction drill-down: the followers' messages and interactions over the last
 * week, month or quarter.
 */
@RunWith(RobolectricTestRunner.class)
public class DataInteractTest {
    /**
     * Shared by every test in the class; set in start, passed to signIn and to stopServer.
     */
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
    public void theInteractionsOfTheWeekAndOfTheMonthAreShown() {
        signIn(server);
        DataCenterContainerActivity fans = openLink("wsc://data/center?type=TAB_CONTENT_MORE", DataCenterContainerActivity.class);
        // The null check comes first because the entry is absent until the tab has loaded.
        waitFor(() -> fans.findViewById(R.id.fans_interaction) != null && fans.findViewById(R.id.fans_interaction).isShown());
        fans.findViewById(R.id.fans_interaction).performClick();
        // The click's intent is taken from next() and opened by the test, after its target class
        // is checked.
        Intent intent = next();
        assertEquals(DataChartInteractActivity.class.getName(), intent.getComponent().getClassName());
        DataChartInteractActivity interact = open(DataChartInteractActivity.class, intent);
        // the shop's seeded shares of its 915 visitors of the week
        waitFor(() -> texts(interact).contains("接收消息数"));
        // Three label and value pairs, then the range's first and last day.
        assertEquals(List.of("接收消息数", "366", "互动人数", "137", "互动次数", "320", "12月8日", "12月14日"), figures(interact));
        // and of its 3999 visitors of the last 30 days
        press(interact, "近30天");
        // Waits for a value that appears only in the 30-day figures, so the old week's figures are
        // not read.
        waitFor(() -> texts(interact).contains("1599"));
        assertEquals(List.of("接收消息数", "1599", "互动人数", "599", "互动次数", "1399", "11月15日", "12月10日"), figures(interact));
    }

    private static List<String> figures(android.app.Activity screen) {
        List<String> shown = texts(screen);
        // indexOf gives -1 if the label is missing, and subList then throws; it also throws when
        // fewer than eight texts follow.
        return shown.subList(shown.indexOf("接收消息数"), shown.indexOf("接收消息数") + 8);
    }

    private static void press(android.app.Activity screen, String label) {
        clickable(screen.getWindow().getDecorView(), label).performClick();
        SignedInShop.idle();
    }
}
