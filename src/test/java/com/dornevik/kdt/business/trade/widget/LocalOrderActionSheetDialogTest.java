/*
 * Drives a local order through acceptance and refusal against the local shop server. Each order
 * starts on its order page's web view and is checked again on the search screen, which reads back
 * its state. The server is started once for the class and stopped after it. Each step opens a
 * screen with the SignedInShop helpers and sends a bridge message as the page's script would. It
 * then waits for the toast, the reason sheet or the search result that follows. Sign-in comes
 * first, and each search confirms the server's state before the next action.
 */
package com.dornevik.kdt.business.trade.widget;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.dornevik.kdt.business.trade.ui.OrderDetailWebViewActivity;
import com.dornevik.kdt.business.trade.ui.TradeSearchActivity;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.wsc.order.detail.OrderDetailRouter;
import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localserver.LocalShopServer;

/**
 * A local (same-city) order awaiting the seller, from its order page: accepting it makes it wait
 * for shipping; refusing it opens the sheet of reasons, and the reason tapped closes the order.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalOrderActionSheetDialogTest {
    /**
     * Order number that the test accepts; the first search asserts that the server lists it as
     * still to accept.
     */
    private static final String ACCEPTED = "E20261120190000008";
    /**
     * Order number that the test refuses, kept apart from ACCEPTED so that the two flows never
     * touch the same order.
     */
    private static final String REFUSED = "E20261120193000009";
    /**
     * Shared by the class's tests; set in start and released in stop.
     */
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = startServer();
    }

    @AfterClass
    public static void stop() {
        stopServer(server);
    }

    /**
     * Routes to the order page the way the app does, takes the launched intent from the queue with
     * next and starts that activity; idle runs pending work so the web view exists before call
     * looks it up.
     */
    private static OrderDetailWebViewActivity detail(String orderNo) {
        OrderDetailRouter.gotoOrderDetailPage(RuntimeEnvironment.getApplication(), orderNo, ShopManager.getKdtId());
        OrderDetailWebViewActivity detail = open(OrderDetailWebViewActivity.class, next());
        idle();
        return detail;
    }

    /**
     * Names the same value as both page and page_type, and joins the strings without escaping, so
     * page and order number must hold no quotes; returns the bridge manager's answer, which the
     * test asserts true.
     */
    private static boolean call(OrderDetailWebViewActivity detail, String page, String orderNo) {
        JsBridgeManager bridge = find(detail.getWindow().getDecorView(), YZBaseWebView.class).getJsBridgeManager();
        return bridge.call("{\"name\":\"gotoNative-O\",\"params\":{\"page\":\"" + page + "\",\"page_type\":\"" + page
                + "\",\"order_no\":\"" + orderNo + "\"}}");
    }

    /**
     * Opens the search screen by link and submits the number, then waits until expected is among
     * its texts, so the list returned is the server's answer and not an empty screen.
     */
    private static List<String> searched(String orderNo, String expected) {
        TradeSearchActivity search = openLink("wsc://order/search", TradeSearchActivity.class);
        try {
            // what the search box hands the screen when the seller submits the number
            java.lang.reflect.Method submit = TradeSearchActivity.class.getDeclaredMethod("onQuerySubmitted", String.class);
            // The handler is private, so setAccessible is needed before invoke.
            submit.setAccessible(true);
            submit.invoke(search, orderNo);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a renamed handler, fails the test instead of being
            // ignored.
            throw new AssertionError(e);
        }
        waitFor(() -> texts(search).contains(expected));
        return texts(search);
    }

    /**
     * Returns the first added reason sheet, or null before it is shown and after it is dismissed;
     * the test polls it both ways.
     */
    private static LocalOrderActionSheetDialog sheet(OrderDetailWebViewActivity detail) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalOrderActionSheetDialog && f.isAdded()) return (LocalOrderActionSheetDialog) f;
        }
        return null;
    }

    @Test
    public void aLocalOrderAcceptedWaitsForShippingAndOneRefusedWithAReasonCloses() {
        signIn(server);
        assertTrue(searched(ACCEPTED, "Gao Yun").contains("To accept"));
        OrderDetailWebViewActivity first = detail(ACCEPTED);
        assertTrue(call(first, "trade_accept_local_order", ACCEPTED));
        // The toast is the sign that acceptance went through, and it must appear before the search
        // checks the new state.
        waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(searched(ACCEPTED, "Gao Yun").contains("To ship"));

        OrderDetailWebViewActivity second = detail(REFUSED);
        assertTrue(call(second, "trade_reject_local_order", REFUSED));
        // Both checks are needed because the fragment can be added before its view is created.
        waitFor(() -> sheet(second) != null && sheet(second).getView() != null);
        View sheetView = sheet(second).getView();
        ListView reasons = find(sheetView, ListView.class);
        // The list is measured and laid out by hand, exactly 1080 wide and at most 1920 tall, so
        // that its rows exist as children before getChildAt reads them.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        reasons.layout(0, 0, 1080, 1920);
        assertTrue(texts(sheetView).containsAll(java.util.Arrays.asList(
                "请选择拒单原因", "Out of delivery range", "Sold out", "The shop is closed now")));
        // The next line checks that index 1 holds the row expected before it is tapped.
        View soldOut = reasons.getChildAt(1);
        assertEquals("Sold out", texts(soldOut).get(0));
        soldOut.performClick();
        // The sheet leaving the fragment manager shows that the tap was handled; only then does
        // the search check the state.
        waitFor(() -> sheet(second) == null);
        assertTrue(searched(REFUSED, "Gao Yun").contains("Closed"));
    }
}
