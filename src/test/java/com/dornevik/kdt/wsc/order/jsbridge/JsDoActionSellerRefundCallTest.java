/*
 * Drives the seller refund sheet that a bridge call from the order detail page opens, against the
 * shared local server. A doAction-O call with page trade_seller_refund, an order number and an
 * item id is sent straight to the web view's bridge manager. The sheet, a DialogFragment found by
 * its tag, is then driven by view id: amount, confirm, success, records. The call is repeated
 * after closing to check the amount left and the records link. Last, a malformed amount is entered
 * to check the format toast.
 */
package com.dornevik.kdt.wsc.order.jsbridge;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.dornevik.kdt.business.trade.ui.OrderDetailWebViewActivity;
import com.dornevik.kdt.wsc.order.R;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalShopServer;

/**
 * The order page's "trade_seller_refund" action (doAction-O) opens the refund sheet for one goods
 * line: the seller refunds part of it, and the sheet's records list the refund.
 */
@RunWith(RobolectricTestRunner.class)
public class JsDoActionSellerRefundCallTest {
    /**
     * Shared by the class: set in start and handed back to stop.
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
     * Looks the sheet up by tag on each call, so a wait condition sees whichever sheet is current;
     * it gives null until one is added, which the conditions test first.
     */
    private static View sheet(OrderDetailWebViewActivity detail) {
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("seller_refund_action_sheet");
        return sheet == null ? null : sheet.getView();
    }

    @Test
    public void theOrderPagesRefundSheetRefundsPartOfALine() {
        signIn(server);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/detail"))
                .putExtra("webview_link_url", "https://h5.shop.example/v2/trade/order/detail?order_number=E20261202143020002");
        // setup() takes the activity through create, start and resume, so the page and its bridge
        // exist before idle().
        OrderDetailWebViewActivity detail = Robolectric.buildActivity(OrderDetailWebViewActivity.class, link).setup().get();
        idle();
        // The tid repeats the order number in the page link, and itemId names the goods line the
        // sheet is for.
        String action = "{\"name\":\"doAction-O\",\"params\":{\"page\":\"trade_seller_refund\",\"tid\":\"E20261202143020002\",\"itemId\":\"4002\"}}";
        // call reports whether a subscriber took the action; the web view is the one found under
        // the window's decor view.
        assertTrue(find(detail.getWindow().getDecorView(), YZBaseWebView.class).getJsBridgeManager().call(action));
        // two bags of oolong at 88.00
        waitFor(() -> sheet(detail) != null && texts(sheet(detail)).contains("Up to ¥176.0 can be refunded"));
        // no refunds on the line yet: the records link is hidden
        waitFor(() -> sheet(detail).findViewById(R.id.wsc_order_seller_refund_records_tv).getVisibility() == View.GONE);
        ((EditText) sheet(detail).findViewById(R.id.wsc_order_seller_refund_price_input)).setText("50.00");
        sheet(detail).findViewById(R.id.wsc_order_seller_refund_confirm_btn).performClick();
        // The success view shows the amount with one decimal: the input 50.00 appears as 50.0.
        waitFor(() -> texts(sheet(detail)).contains("¥50.0"));
        sheet(detail).findViewById(R.id.wsc_order_seller_refund_success_records_btn).performClick();
        // The records list counts the single refund just made.
        waitFor(() -> texts(sheet(detail)).contains("1 refund records"));

        // the line's sheet opened again offers what is left
        sheet(detail).findViewById(R.id.wsc_order_seller_refund_action_sheet_close).performClick();
        // Lets the close finish before the same action is sent again.
        idle();
        assertTrue(find(detail.getWindow().getDecorView(), YZBaseWebView.class).getJsBridgeManager().call(action));
        // Worked: 176.0 refundable, less the 50.0 just refunded, leaves 126.0.
        waitFor(() -> sheet(detail) != null && texts(sheet(detail)).contains("Up to ¥126.0 can be refunded"));
        // now the line has a refund, the records link shows
        waitFor(() -> sheet(detail).findViewById(R.id.wsc_order_seller_refund_records_tv).getVisibility() == View.VISIBLE);

        // an amount that is no number is told so, not that it is empty
        ((EditText) sheet(detail).findViewById(R.id.wsc_order_seller_refund_price_input)).setText("1.2.3");
        sheet(detail).findViewById(R.id.wsc_order_seller_refund_confirm_btn).performClick();
        // 1.2.3 is not empty, so the toast must be the format message; the latest toast's view is
        // searched for that text.
        waitFor(() -> ShadowToast.getLatestToast() != null && texts(ShadowToast.getLatestToast().getView()).contains("退款金额格式不正确"));
    }
}
