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
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalShopServer;

/**
 * The fans tab's detail (wsc://data/center?type=TAB_CONTENT_MORE, then the fans detail): the new
 * fans per day with the last day chosen, its new, lost and net new fans and the followers'
 * messages and interactions; and the fans trend (the data module's screen) by calendar month.
 */
@RunWith(RobolectricTestRunner.class)
public class DataFansDetailTest {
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
    public void theFansDetailAndTrendShowTheSeededFollowers() {
        signIn(server);
        DataCenterContainerActivity fans = openLink("wsc://data/center?type=TAB_CONTENT_MORE", DataCenterContainerActivity.class);
        waitFor(() -> fans.findViewById(R.id.fans_detail) != null && fans.findViewById(R.id.fans_detail).isShown());
        fans.findViewById(R.id.fans_detail).performClick();
        Intent intent = next();
        assertEquals(FansDataDetailActivity.class.getName(), intent.getComponent().getClassName());
        FansDataDetailActivity detail = open(FansDataDetailActivity.class, intent);
        // 14 December: 3 new, none lost; of its 121 visitors 40% messages, 15% interacting, 35% interactions
        waitFor(() -> texts(detail).contains("互动次数") && texts(detail).contains("42"));
        List<String> shown = texts(detail);
        System.out.println("[data-fans-detail] " + shown);
        assertEquals(List.of("粉丝数据", "3", "新增粉丝", "0", "跑路粉丝", "3", "净增粉丝", "48", "接收消息数", "18", "互动人数", "42", "互动次数"),
                shown.subList(shown.lastIndexOf("粉丝数据"), shown.size()));

        // the last three months up to yesterday: each month's new, lost and net new fans, and the
        // followers at its end (1840 before the seeded days)
        Intent trend = new Intent(RuntimeEnvironment.getApplication(), FansTrendingActivity.class)
                .putExtra("type", 3).putExtra("count", 3);
        FansTrendingActivity months = open(FansTrendingActivity.class, trend);
        waitFor(() -> texts(months).size() >= 3);
        System.out.println("[data-fans-trend] " + texts(months));
        assertEquals(List.of(
                "日期: 20261001  新增粉丝: 217  跑路粉丝: 88  净增粉丝: 129  粉丝总数: 2064",
                "日期: 20261101  新增粉丝: 236  跑路粉丝: 55  净增粉丝: 181  粉丝总数: 2245",
                "日期: 20261201  新增粉丝: 117  跑路粉丝: 40  净增粉丝: 77  粉丝总数: 2322"),
                texts(months).subList(texts(months).size() - 3, texts(months).size()));
    }
}
