/*
 * Dispatches an order_notice_bomb push through PushMessageDispatcher with the processor's none
 * code, after signing in to a local server shared by the class. The single notification posted
 * must carry a content intent whose data resolves, through the package manager, to
 * TradesListPagerContainerActivity. The test opens that activity with the same intent and waits
 * for its pager and adapter. It then waits for the current page's title to read "To ship", and for
 * that page to show an order number with its state.
 */
package com.dornevik.kdt.business.push;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.ui.TradesListPagerContainerActivity;
import com.youzan.mobile.notification.PushMessageProcessor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class BatchOrderPushTest {
    /**
     * Set before the first test and stopped after the last.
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

    /** The many-orders push opens the order list (wsc://trade/order/list) on its "To ship" state. */
    @Test
    public void theOrdersPushOpensTheOrdersToShip() {
        signIn(server);
        PushMessageDispatcher.INSTANCE.dispatch(PushMessageProcessor.Companion.getNoneCode(), RuntimeEnvironment.getApplication(),
                "{\"uri\":\"order_notice_bomb\",\"title\":\"New orders\",\"content\":\"3 orders to ship\",\"params\":{}}");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are read right after dispatch with no wait, so the test expects the
        // notification to be posted before dispatch returns.
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Intent list = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("wsc://trade/order/list", list.getDataString());
        // resolveActivity matches the intent against the manifest's filters, so this checks where
        // the route really leads, not just the string.
        assertEquals(TradesListPagerContainerActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(list, 0).activityInfo.name);
        TradesListPagerContainerActivity orders = open(TradesListPagerContainerActivity.class, list);
        // The pager is checked for null first because the view may not be inflated yet; its
        // adapter can also be set later.
        waitFor(() -> orders.findViewById(R.id.trades_list_pager) != null
                && ((ViewPager) orders.findViewById(R.id.trades_list_pager)).getAdapter() != null);
        ViewPager pager = orders.findViewById(R.id.trades_list_pager);
        // String.valueOf turns a null title into "null", so the wait keeps polling instead of
        // throwing.
        waitFor(() -> "To ship".equals(String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem()))));
        // the state's page lists the orders to ship
        waitFor(() -> texts(orders).containsAll(java.util.Arrays.asList("E20261202143020002", "To ship")));
    }
}
