/*
 * Checks the goods list's sale-status filter against the local server. Picking the sold-out status
 * must leave only 挂耳咖啡 10 包, and picking the in-store status only 手摇磨豆机. Each pick taps
 * goods_status, waits for the row to appear in the goods_groups_container panel and taps it. The
 * test then waits for the list to change before comparing titles through titles.
 */
package com.youzan.mobile.biz.common.ui.filter;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import localserver.LocalShopServer;

/** The goods list's sale-status filter (ItemSaleFilterFragment): each status lists the goods the server has in it. */
@RunWith(RobolectricTestRunner.class)
public class ItemSaleFilterTest {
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
    public void saleStatusFilterSwitchesTheList() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        View goods = list.findViewById(R.id.goods_list_content);
        // The seed list must be showing before any filter is used, so that a title dropping out
        // later can only come from the filter.
        waitFor(() -> texts(goods).contains("陶瓷咖啡杯"));
        View panel = list.findViewById(R.id.goods_groups_container);

        // sold out: listed with no stock
        SignedInShop.idle();
        list.findViewById(R.id.goods_status).performClick();
        String soldOut = list.getString(R.string.item_sdk_retail_goods_sold_out);
        waitFor(() -> texts(panel).contains(soldOut));
        clickText(panel, soldOut);
        // Waits for the mug to drop out, which marks the filtered answer replacing the first list,
        // and only then compares the whole title list.
        waitFor(() -> !texts(goods).contains("陶瓷咖啡杯"));
        assertEquals(Arrays.asList("挂耳咖啡 10 包"), titles(goods));

        // in store: not listed
        SignedInShop.idle();
        list.findViewById(R.id.goods_status).performClick();
        String inStore = list.getString(R.string.item_sdk_retail_goods_in_store);
        waitFor(() -> texts(panel).contains(inStore));
        clickText(panel, inStore);
        // The grinder showing marks the in-store answer; the assertion then checks that no other
        // seed title came with it.
        waitFor(() -> texts(goods).contains("手摇磨豆机"));
        assertEquals(Arrays.asList("手摇磨豆机"), titles(goods));
    }

    /**
     * Narrows, in place, the texts found in the view to the four seed titles, keeping their order
     * and any repeats. For example, texts of a title, its price and a label leave only the title,
     * so prices and panel rows never enter the comparison.
     */
    private static List<String> titles(View goods) {
        List<String> t = texts(goods);
        t.retainAll(Arrays.asList("手冲咖啡豆 250g", "挂耳咖啡 10 包", "陶瓷咖啡杯", "手摇磨豆机"));
        return t;
    }
}
