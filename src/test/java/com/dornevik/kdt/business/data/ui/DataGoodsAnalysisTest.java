/*
 * Drives the visits tab of the data centre against a local shop server. It signs in, opens the
 * goods statistics entry and follows the fired intent into the goods analysis screen. It then
 * checks the ranked goods under each of three ranking tabs. The server starts once for the class
 * and stops after all tests. Each check reads the screen's visible texts in order, so layout order
 * matters as much as the seeded data.
 */
package com.dornevik.kdt.business.data.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

/** The visits tab's goods analysis: the goods ranked by exposures, by views and by sales. */
@RunWith(RobolectricTestRunner.class)
public class DataGoodsAnalysisTest {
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
    public void theGoodsAreRankedByExposuresViewsAndSales() {
        signIn(server);
        DataCenterContainerActivity flow = openLink("wsc://data/center?type=uv", DataCenterContainerActivity.class);
        // The entry may not exist until the tab has loaded, so the null check must come before
        // isShown.
        waitFor(() -> flow.findViewById(R.id.chart_flow_goods_statistics_view) != null && flow.findViewById(R.id.chart_flow_goods_statistics_view).isShown());
        flow.findViewById(R.id.chart_flow_goods_statistics_view).performClick();
        // next() hands back the intent the click fired; the test checks its target and then opens
        // that activity itself.
        Intent intent = next();
        assertEquals(DataFlowGoodAnalysisActivity.class.getName(), intent.getComponent().getClassName());
        DataFlowGoodAnalysisActivity goods = open(DataFlowGoodAnalysisActivity.class, intent);

        // the week's exposures: the cup first
        waitFor(() -> texts(goods).contains("陶瓷咖啡杯"));
        // Eight texts: the heading, the second column title, then three rank and name pairs (2 +
        // 6).
        assertEquals(List.of("曝光次数", "到达次数", "1", "陶瓷咖啡杯", "2", "手冲咖啡豆 250g", "3", "挂耳咖啡 10 包"), after(goods, "曝光次数"));
        // views: the drip bags first
        press(goods, "访问排行");
        waitFor(() -> texts(goods).contains("浏览量(PV)"));
        assertEquals(List.of("浏览量(PV)", "访客数(UV)", "1", "挂耳咖啡 10 包", "2", "手冲咖啡豆 250g", "3", "陶瓷咖啡杯"), after(goods, "浏览量(PV)"));
        // sales: the drip bags, then the beans, then the cup
        press(goods, "销量排行");
        // Both conditions must hold before reading: the period label "近7天" shows three times, and
        // the list ends with the cup.
        waitFor(() -> texts(goods).stream().filter("近7天"::equals).count() == 3 && texts(goods).get(texts(goods).size() - 1).equals("陶瓷咖啡杯"));
        List<String> shown = texts(goods);
        // The sales list is read from the end, as its last six texts: three rank and name pairs.
        assertEquals(List.of("1", "挂耳咖啡 10 包", "2", "手冲咖啡豆 250g", "3", "陶瓷咖啡杯"), shown.subList(shown.size() - 6, shown.size()));
    }

    private static List<String> after(Activity screen, String heading) {
        List<String> shown = texts(screen);
        // If the heading is missing, indexOf gives -1 and subList throws, as it also does when
        // fewer than eight texts follow the heading.
        return shown.subList(shown.indexOf(heading), shown.indexOf(heading) + 8);
    }

    private static void press(Activity screen, String label) {
        // The label's own view may not take clicks, so the loop climbs parents to the first one
        // that has a click listener or is a RadioButton.
        View v = find(screen.getWindow().getDecorView(), label);
        while (v != null && !v.hasOnClickListeners() && !(v instanceof android.widget.RadioButton)) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        v.performClick();
        SignedInShop.idle();
    }
}
