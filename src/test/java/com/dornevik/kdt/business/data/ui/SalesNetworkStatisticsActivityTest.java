package com.dornevik.kdt.business.data.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import localserver.LocalShopServer;

/**
 * The sales network's statistics (wsc://data/salesNetwork/statistics, the workbench's 网点数据): a tab
 * per figure with yesterday's total, amounts from fen to yuan, and the chosen figure's days under
 * it; the screen draws once its tabs are in (the indicator's triangle is worked out as it is sized).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalesNetworkStatisticsActivityTest {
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
    public void theTabsShowYesterdaysFiguresAndThePaymentsDays() {
        signIn(server);
        SalesNetworkStatisticsActivity statistics = openLink("wsc://data/salesNetwork/statistics", SalesNetworkStatisticsActivity.class);
        waitFor(() -> texts(statistics).contains("下单买家数"));
        idle();
        List<String> shown = texts(statistics);
        // 14 December: 270 views, 121 visitors, ¥467.10 paid in 6 payments by 6 buyers
        assertEquals(List.of("浏览量", "270", "访客数", "121", "支付金额", "467.10", "支付笔数", "6", "支付买家数", "6", "下单买家数", "6"),
                shown.subList(shown.indexOf("浏览量"), shown.indexOf("下单买家数") + 2));

        View root = statistics.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));

        ((ViewPager) statistics.findViewById(R.id.sales_network_statistics_pager)).setCurrentItem(2);
        idle();
        assertTrue(texts(statistics).toString(), texts(statistics).contains("20261214  支付金额: 467.10"));
    }
}
