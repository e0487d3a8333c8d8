package com.dornevik.kdt.business.data.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
 * The data centre's drill-downs: from the visits tab (wsc://data/center?type=uv) the page views by
 * page and the visitors by province, the shop's week shared out by the server; from the fans tab
 * the followers' composition.
 */
@RunWith(RobolectricTestRunner.class)
public class DataDrillDownTest {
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
    public void theVisitsAndFansTabsOpenTheirDrillDowns() {
        signIn(server);
        DataCenterContainerActivity center = openLink("wsc://data/center?type=uv", DataCenterContainerActivity.class);
        waitFor(() -> center.findViewById(R.id.chart_flow_page_rank_view) != null
                && center.findViewById(R.id.chart_flow_page_rank_view).isShown());
        System.out.println("[data-uv] " + texts(center));

        Activity rank = drill(center, R.id.chart_flow_page_rank_view, DataFlowPageVisitRankActivity.class);
        waitFor(() -> texts(rank).contains("会员中心"));
        List<String> pages = texts(rank);
        System.out.println("[data-page-rank] " + pages);
        // most viewed first
        assertTrue(pages.indexOf("店铺主页") < pages.indexOf("商品详情页"));
        assertTrue(pages.indexOf("微页面") < pages.indexOf("会员中心"));

        Activity areas = drill(center, R.id.chart_flow_access_area_view, DataFlowVisitorAreaActivity.class);
        // most visitors first; the rows the screen has room for, of the five provinces
        waitFor(() -> texts(areas).containsAll(List.of("1", "浙江", "2", "上海", "3", "江苏")));
        List<String> shown = texts(areas);
        assertTrue(shown.indexOf("浙江") < shown.indexOf("上海") && shown.indexOf("上海") < shown.indexOf("江苏"));
        System.out.println("[data-visitor-area] " + texts(areas));

        // the fans tab's composition: the followers today (1840 before the seeded days, 482 net
        // since) by channel, sex and purchase
        DataCenterContainerActivity fansTab = openLink("wsc://data/center?type=TAB_CONTENT_MORE", DataCenterContainerActivity.class);
        waitFor(() -> fansTab.findViewById(R.id.weixin_fans_infos_view) != null
                && fansTab.findViewById(R.id.weixin_fans_infos_view).isShown());
        Activity composition = drill(fansTab, R.id.weixin_fans_infos_view, FansCompositionActivity.class);
        List<String> rows = List.of("微信粉丝: 1288 (55%)", "手机号粉丝: 1034 (45%)", "男性: 699 (30%)", "女性: 956 (41%)",
                "性别未知: 667 (29%)", "已下单粉丝: 570 (25%)", "未下单粉丝: 1752 (75%)");
        waitFor(() -> texts(composition).equals(rows));
    }

    private static Activity drill(Activity from, int entry, Class<? extends Activity> expected) {
        View view = from.findViewById(entry);
        view.performClick();
        Intent intent = next();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }
}
