/*
 * Dispatches a goods_management_notice with the secondary code, against a local server shared by
 * the class. Instead of a notification, the test reads the started Intent from next() and checks
 * its route and its KEY_MSG extra, which carries the pushed content. The route must resolve to
 * ItemListActivity. Opened with that intent, the list must show two on-sale goods and must not
 * show a third item.
 */
package com.dornevik.kdt.business.push;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.notification.PushMessageProcessor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

/** A goods-management push opens youzan://goods/onlinelist: the goods list with the shop's goods on sale. */
@RunWith(RobolectricTestRunner.class)
public class GoodsManagePushTest {
    /**
     * Shared by the class's tests: set in start and stopped in stop.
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
    public void goodsManagementPushOpensTheGoodsList() {
        signIn(server);
        // a push received while the app is in front opens its page at once
        PushMessageDispatcher.INSTANCE.dispatch(PushMessageProcessor.Companion.getSecondaryCode(), RuntimeEnvironment.getApplication(),
                "{\"uri\":\"goods_management_notice\",\"title\":\"商品\",\"content\":\"手冲咖啡豆 250g 库存不足\",\"params\":{}}");
        // next() is read with no wait after dispatch, so the page must be started during dispatch.
        Intent link = next();
        assertEquals("youzan://goods/onlinelist", link.getDataString());
        // The pushed content travels in the KEY_MSG extra unchanged.
        assertEquals("手冲咖啡豆 250g 库存不足", link.getStringExtra("KEY_MSG"));
        assertEquals(ItemListActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity list = open(ItemListActivity.class, link);
        // The goods load from the server after the list opens, so the test waits for both names.
        waitFor(() -> texts(list).contains("陶瓷咖啡杯") && texts(list).contains("手冲咖啡豆 250g"));
        // goods on sale only
        assertFalse(texts(list).contains("挂耳咖啡 10 包"));
    }
}
