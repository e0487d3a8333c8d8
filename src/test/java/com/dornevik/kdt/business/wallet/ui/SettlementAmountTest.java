package com.dornevik.kdt.business.wallet.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import localserver.LocalShopServer;

/** The revenue's income waiting for settlement: only those trades are listed; one trade's detail with its order. */
@RunWith(RobolectricTestRunner.class)
public class SettlementAmountTest {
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
    public void onlyTheIncomeWaitingIsListedAndItsDetailLeadsToTheOrder() {
        signIn(server);
        RevenueActivity revenue = openLink("wsc://wallet/revenue", RevenueActivity.class);
        revenue.findViewById(R.id.revenue_settled).performClick();
        Intent toList = next();
        assertEquals(CommonRevenueListActivity.class.getName(), toList.getComponent().getClassName());
        CommonRevenueListActivity list = open(CommonRevenueListActivity.class, toList);
        RecyclerView rows = list.findViewById(R.id.fragment_revenue_list_titan);
        waitFor(() -> texts(list).contains("订单收入 碧螺春礼盒"));
        String yuan = list.getString(R.string.unit_chinese_yuan);
        assertTrue(texts(list).toString(), texts(list).contains(yuan + "236.00"));
        assertFalse(texts(list).contains("提现 至招商银行"));
        assertFalse(texts(list).contains("订单收入 龙井茶 250g"));

        rows.getChildAt(0).performClick();
        Intent toDetail = next();
        assertEquals(ForSettlementAmountDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        ForSettlementAmountDetailActivity detail = open(ForSettlementAmountDetailActivity.class, toDetail);
        waitFor(() -> texts(detail).contains("待结算"));
        assertTrue(texts(detail).toString(), texts(detail).contains(yuan + "236.00"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fragment_revenue_detail_see_detail_button).getVisibility());
    }
}
