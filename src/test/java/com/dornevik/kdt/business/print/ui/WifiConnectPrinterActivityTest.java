/*
 * Binds a Wi-Fi printer by number and key and prints an order with it, against a local server
 * shared by the class. The connect screen's next step must start RemotePrinterSettingActivity.
 * Opened with that Intent, the settings screen's test print must show the success string as a
 * toast, and naming and saving the printer must finish the screen. Then the order detail web page
 * is opened for one order number, and its JS bridge receives a print action for that order. The
 * server must record a print job naming the bound printer number, and a toast must follow.
 */
package com.dornevik.kdt.business.print.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.print.R;
import com.dornevik.kdt.business.trade.ui.OrderDetailWebViewActivity;
import com.youzan.mobile.zui.item.ItemEditTextView;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalShopServer;

/**
 * A Wi-Fi cloud printer bound by its number and key: the settings screen's test print goes through,
 * the printer is saved, and an order printed from the order page's print action (the shop not on the
 * print service) goes to that printer, the only one linked.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectPrinterActivityTest {
    /**
     * Shared by the class's tests, from start to stop.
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
    public void aBoundWifiPrinterPrintsTheOrder() {
        signIn(server);
        Activity connect = open(WifiConnectPrinterActivity.class, new Intent());
        ((ItemEditTextView) connect.findViewById(R.id.device_no)).setText("Y36500042");
        ((ItemEditTextView) connect.findViewById(R.id.device_key)).setText("a1b2c3");
        connect.findViewById(R.id.next_step).performClick();
        // The Intent that the next step click started; its target class is checked before it is
        // used to open the settings activity, so a wrong route fails here.
        Intent settings = next();
        assertEquals(RemotePrinterSettingActivity.class.getName(), settings.getComponent().getClassName());
        Activity setting = open(RemotePrinterSettingActivity.class, settings);
        idle();
        // Clearing earlier toasts means that the count and the latest text below belong to the
        // test print only.
        ShadowToast.reset();
        setting.findViewById(R.id.printer_setting_test_print).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(setting.getString(R.string.op_success), ShadowToast.getTextOfLatestToast());
        ((ItemEditTextView) setting.findViewById(R.id.printer_setting_name)).setText("Front desk");
        setting.findViewById(R.id.printer_setting_save).performClick();
        // Saving ends the settings screen; waiting for that ensures the printer is stored before
        // the order is printed.
        waitFor(setting::isFinishing);

        OrderDetailWebViewActivity detail = open(OrderDetailWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/detail")).putExtra("webview_link_url",
                        "https://h5.shop.example/v2/trade/order/detail?order_number=E20261202143020002"));
        idle();
        // Reset again, so that the toast awaited after the bridge call comes from the print.
        ShadowToast.reset();
        // The bridge must accept a JSON message naming the action, the print page and the same
        // order number as the opened url.
        assertTrue(find(detail.getWindow().getDecorView(), YZBaseWebView.class).getJsBridgeManager().call(
                "{\"name\":\"doAction-O\",\"params\":{\"page\":\"print\",\"tid\":\"E20261202143020002\"}}"));
        // The server must list a job carrying the order number and Y36500042, the number entered
        // on the connect screen. Both conditions are awaited together, because the job and the
        // toast may arrive in either order.
        waitFor(() -> server.orderPrintJobs().contains("30001/0 E20261202143020002 printer:Y36500042")
                && ShadowToast.shownToastCount() > 0);
        // The last toast must be the literal print-success text, not an error message.
        assertEquals("打印成功", ShadowToast.getTextOfLatestToast());
    }
}
