package com.dornevik.kdt.business.wallet.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import localserver.LocalShopServer;

/** The revenue's frozen funds: the shop's frozen entries, and one entry's detail. */
@RunWith(RobolectricTestRunner.class)
public class FrozenFundsTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void theFrozenEntryIsListedAndItsDetailShown() {
        signIn(server);
        RevenueActivity revenue = openLink("wsc://wallet/revenue", RevenueActivity.class);
        revenue.findViewById(R.id.revenue_freeze).performClick();
        Intent toList = next();
        assertEquals(CommonRevenueListActivity.class.getName(), toList.getComponent().getClassName());
        CommonRevenueListActivity list = open(CommonRevenueListActivity.class, toList);
        RecyclerView rows = list.findViewById(R.id.fragment_revenue_list_titan);
        waitFor(() -> texts(list).contains("消费者保障金"));
        String yuan = list.getString(R.string.unit_chinese_yuan);
        assertTrue(texts(list).toString(), texts(list).contains(yuan + "50.0"));

        rows.getChildAt(0).performClick();
        Intent toDetail = next();
        assertEquals(FreezeDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        List<String> detail = texts(open(FreezeDetailActivity.class, toDetail));
        assertTrue(detail.toString(), detail.contains("880030001001"));
        assertTrue(detail.toString(), detail.contains("加入消费者保障计划"));
    }
}
