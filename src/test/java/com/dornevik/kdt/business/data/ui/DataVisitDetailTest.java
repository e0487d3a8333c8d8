package com.dornevik.kdt.business.data.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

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
 * The visits tab's daily and monthly visit details (wsc://data/center?type=uv): the chart of
 * visitors per day or month with the last one chosen, its visitors, page views and views per
 * visitor, and its goods by visitors, all from the shop's seeded days.
 */
@RunWith(RobolectricTestRunner.class)
public class DataVisitDetailTest {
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
    public void theDailyAndMonthlyDetailsShowTheLastPeriodsVisits() {
        signIn(server);
        DataCenterContainerActivity visits = openLink("wsc://data/center?type=uv", DataCenterContainerActivity.class);
        waitFor(() -> visits.findViewById(R.id.chart_flow_detail_daily_view) != null
                && visits.findViewById(R.id.chart_flow_detail_daily_view).isShown());

        // 14 December: 121 visitors, 270 views
        DataFlowEveryDayVisitActivity daily = drill(visits, R.id.chart_flow_detail_daily_view, 1);
        waitFor(() -> texts(daily).contains("人均浏览量") && texts(daily).contains("2.23"));
        List<String> day = texts(daily);
        System.out.println("[data-daily-visit] " + day);
        assertEquals(List.of("流量数据", "121", "访客数", "270", "浏览量", "2.23", "人均浏览量"),
                day.subList(day.indexOf("流量数据"), day.indexOf("人均浏览量") + 1));

        // December so far (14 days): 1881 visitors, 5609 views; the goods pages' 62% of the
        // visitors shared out by goods, with the paying buyers by goods
        DataFlowEveryDayVisitActivity monthly = drill(visits, R.id.chart_flow_detail_monthly_view, 3);
        waitFor(() -> texts(monthly).contains("5609") && texts(monthly).contains("陶瓷咖啡杯"));
        List<String> month = texts(monthly);
        System.out.println("[data-monthly-visit] " + month);
        assertEquals(List.of("9月", "10月", "11月", "12月", "流量数据", "1881", "访客数", "5609", "浏览量"),
                month.subList(month.indexOf("9月"), month.indexOf("浏览量") + 1));
        assertEquals(List.of("商品访问排行", "1", "挂耳咖啡 10 包", "浏览量", "525", "付款人数", "102", "2", "手冲咖啡豆 250g", "浏览量", "350",
                "付款人数", "29", "3", "陶瓷咖啡杯", "浏览量", "291", "付款人数", "15"),
                month.subList(month.indexOf("商品访问排行"), month.size()));
    }

    private static DataFlowEveryDayVisitActivity drill(DataCenterContainerActivity from, int entry, int type) {
        from.findViewById(entry).performClick();
        Intent intent = next();
        assertEquals(DataFlowEveryDayVisitActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", 0));
        return open(DataFlowEveryDayVisitActivity.class, intent);
    }
}
