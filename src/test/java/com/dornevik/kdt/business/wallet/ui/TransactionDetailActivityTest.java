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
import android.view.View;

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

/** One transaction of the revenue's records, opened from its row: the trade's detail from the server. */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailActivityTest {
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
    public void aTransactionsRowOpensItsDetail() {
        signIn(server);
        RevenueActivity revenue = openLink("wsc://wallet/revenue", RevenueActivity.class);
        revenue.findViewById(R.id.transaction_record).performClick();
        TransactionRecordActivity records = open(TransactionRecordActivity.class, next());
        waitFor(() -> texts(records).contains("订单收入 龙井茶 250g"));
        RecyclerView rows = records.findViewById(R.id.fragment_revenue_list_titan);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("订单收入 龙井茶 250g")) row = rows.getChildAt(i);
        }
        row.performClick();
        Intent toDetail = next();
        assertEquals(TransactionDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        TransactionDetailActivity detail = open(TransactionDetailActivity.class, toDetail);
        waitFor(() -> texts(detail).contains("+88.00"));
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.contains("交易成功"));
        assertTrue(shown.toString(), shown.contains("T2026120100001"));
    }
}
