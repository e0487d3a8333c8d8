package com.dornevik.kdt.business.data.ui;

import static com.dornevik.kdt.SignedInShop.find;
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
 * The orders tab's daily and monthly analyses (wsc://data/center?type=orders): a bar per day or
 * month of the buyers who ordered, and the chosen one's counts and conversion rates.
 */
@RunWith(RobolectricTestRunner.class)
public class DataOrderAnalysisTest {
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
    public void theDailyAndMonthlyAnalysesShowTheChosenPeriodsOrders() {
        signIn(server);
        DataCenterContainerActivity orders = openLink("wsc://data/center?type=orders", DataCenterContainerActivity.class);
        waitFor(() -> orders.findViewById(R.id.daily_chart_trades) != null && orders.findViewById(R.id.daily_chart_trades).isShown());

        // the last seeded day is chosen first; a tap on the day before shows that day's figures
        DataOrderAnalysisActivity daily = drill(orders, R.id.daily_chart_trades);
        // the day's figures and its goods list (each loads apart; a late answer for this day would show over the next)
        waitFor(() -> texts(daily).contains("467.10") && texts(daily).contains("326.97"));
        press(daily, "12-13");
        waitFor(() -> texts(daily).contains("1290.82") && texts(daily).contains("129.08"));
        List<String> shown = texts(daily);
        assertEquals(List.of("交易数量", "13", "下单人数", "13", "下单笔数", "11", "付款人数", "12", "付款笔数", "1290.82", "付款金额",
                "转化率", "9.02%", "访客-付款转化率", "10.66%", "访客-下单转化率", "84.62%", "下单-付款转化率",
                // the day's goods sold, most first: its paid orders and amount shared out by goods
                "商品销量排行", "1", "挂耳咖啡 10 包", "付款件数", "8", "付款金额", "903.57", "2", "手冲咖啡豆 250g", "付款件数", "3",
                "付款金额", "258.17", "3", "陶瓷咖啡杯", "付款件数", "1", "付款金额", "129.08"),
                shown.subList(shown.indexOf("交易数量"), shown.size()));

        // by month: September to December, December (14 seeded days) chosen; the screen has room
        // for the first counts
        DataOrderAnalysisActivity monthly = drill(orders, R.id.monthly_chart_trades);
        waitFor(() -> texts(monthly).contains("下单笔数"));
        assertEquals(List.of("每月交易", "下单人数", "166", "9月", "10月", "11月", "12月", "交易数量", "166", "下单人数", "166", "下单笔数"),
                texts(monthly).subList(0, 12));
    }

    private static DataOrderAnalysisActivity drill(DataCenterContainerActivity from, int entry) {
        from.findViewById(entry).performClick();
        Intent intent = next();
        assertEquals(DataOrderAnalysisActivity.class.getName(), intent.getComponent().getClassName());
        return open(DataOrderAnalysisActivity.class, intent);
    }

    /** A tap on the chart row labelled so. */
    private static void press(DataOrderAnalysisActivity screen, String label) {
        View v = find(screen.getWindow().getDecorView(), label);
        ((View) v.getParent()).performClick();
        SignedInShop.idle();
    }
}
