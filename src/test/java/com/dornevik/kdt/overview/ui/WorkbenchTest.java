package com.dornevik.kdt.overview.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.business.team.ui.ChooseShopActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalShopServer;

/**
 * The workbench tab: its service strip by the chosen shop's state as the server's seed gives it
 * (Lin's Tea House paid until long after a month, the second shop on trial), and its figures as
 * the data card settings (wsc://dashboard/setting) chose and saved them.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {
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
    public void savedDataCardsAreTheWorkbenchFiguresAndTheServiceStripFollowsTheShop() {
        signIn(server);
        TabMainActivity main = open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class));
        waitFor(() -> texts(main).containsAll(List.of("支付金额(元)", "浏览量", "访客数")));
        assertFalse(texts(main).stream().anyMatch(t -> t.startsWith("免费试用期") || t.endsWith("到期") || t.startsWith("服务已到期")));

        DashboardSettingActivity settings = openLink("wsc://dashboard/setting", DashboardSettingActivity.class);
        RecyclerView chosen = settings.findViewById(R.id.dashboard_setting_chosen_list);
        waitFor(() -> chosen.getChildCount() == 5 && texts(settings).contains("流量数据"));
        // a tap on a chosen card drops it: "浏览量" (the fourth)
        assertEquals("浏览量", ((TextView) chosen.getChildAt(3).findViewById(R.id.title)).getText().toString());
        chosen.getChildAt(3).performClick();
        assertTrue(shadowOf(settings).clickMenuItem(1));
        waitFor(settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        DashboardSettingActivity reopened = openLink("wsc://dashboard/setting", DashboardSettingActivity.class);
        RecyclerView kept = reopened.findViewById(R.id.dashboard_setting_chosen_list);
        waitFor(() -> kept.getChildCount() == 4);
        assertFalse(texts(kept).contains("浏览量"));

        TabMainActivity again = open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class));
        waitFor(() -> texts(again).containsAll(List.of("支付金额(元)", "访客数")) && !texts(again).contains("浏览量"));

        // the other shop, chosen again from the shop list, is on trial: the strip counts its days left
        ChooseShopActivity choose = openLink("wsc://shop/choose", ChooseShopActivity.class);
        RecyclerView shops = choose.findViewById(R.id.team_list);
        waitFor(() -> shops.getChildCount() == 6);
        shops.getChildAt(1).performClick();
        waitFor(() -> peekNext() != null);
        TabMainActivity trial = open(TabMainActivity.class, next());
        waitFor(() -> texts(trial).stream().anyMatch(t -> t.startsWith("免费试用期剩余") || t.equals("免费试用期不足24小时")));
        System.out.println("[workbench-trial] " + texts(trial));
        // the saved cards were the first shop's: this one shows every card
        assertTrue(texts(trial).contains("浏览量"));
    }
}
