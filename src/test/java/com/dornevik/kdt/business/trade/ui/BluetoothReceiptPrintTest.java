/*
 * Drives a whole Bluetooth print flow in Robolectric. The test signs in, switches to the second
 * listed shop and waits for the print service flag, then pairs a faked bonded printer through the
 * printer set-up screen. It prints an order through the order page's JS bridge and reads the
 * socket's output until a receipt arrives. Next it checks that the local server recorded the
 * printer registration and the print job. Last, it replays a payment push through the push intent
 * service and reads the socket again. The class shares one local server across its tests.
 */
package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.team.ui.ChooseShopActivity;
import com.dornevik.print.wscprint.config.PrintConfig;
import com.dornevik.print.wscprint.ui.PrinterSettingActivity;
import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.device.printer.util.ContextProvider;
import com.youzan.mobile.push.receiver.GetuiIntentService;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import localserver.LocalShopServer;

/**
 * On a phone, a shop on the print service (the bakery) pairs a Bluetooth receipt printer in the
 * printer set-up (the search finds it, its row connects it) and prints an order from the order
 * page's print action: the receipt the server renders for that printer reaches the printer's
 * serial socket (Robolectric's Bluetooth device, whose socket keeps what it is sent). The printer is
 * registered with the cloud print service, which also takes the order's print by its number. A
 * paid order's push prints the order's receipt on the same printer.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothReceiptPrintTest {
    /**
     * One server for the whole class, started before any test and stopped after all of them.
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

    @Test
    public void anOrderPrintsOnThePairedBluetoothPrinter() throws Exception {
        // Granted up front, so any runtime permission check the app makes before scanning or
        // connecting passes without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter must report as enabled, and the bonded set holds this printer only.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:58");
        shadowOf(printer).setName("BT Printer 58");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // Created before the app connects. The test waits on this socket's connection and reads
        // its output, so it relies on the app's connection reaching this same socket.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // Attaches the printer library's ContextProvider under this authority before sign-in, so
        // it is in place before any print code runs.
        Robolectric.setupContentProvider(ContextProvider.class, "com.dornevik.kdt.device.ContextProvider");

        signIn(server);
        ChooseShopActivity choose = openLink("wsc://shop/choose", ChooseShopActivity.class);
        RecyclerView shops = choose.findViewById(R.id.team_list);
        // Six shops are listed. Row 1 is the one this flow needs, and choosing it starts an
        // activity that must be taken off the queue.
        waitFor(() -> shops.getChildCount() == 6);
        shops.getChildAt(1).performClick();
        waitFor(() -> peekNext() != null);
        next();
        // Switching shops turns the print service flag on asynchronously. The printer set-up must
        // not open before the flag is set.
        waitFor(() -> PrintConfig.getInstance().isNewPrintEnabled());

        // the printer set-up's search finds the printer; its row connects it
        PrinterSettingActivity setting = openLink("wsc://print/setting", PrinterSettingActivity.class);
        // The search is started first and the found broadcast is sent after it, so a receiver
        // registered by the search can take the faked printer.
        setting.findViewById(R.id.printer_search).performClick();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        RecyclerView found = setting.findViewById(R.id.printer_search_list);
        // Waits for exactly one row, and for that row to show the connect label, before tapping
        // its action.
        waitFor(() -> found.getChildCount() == 1 && texts(found).contains(setting.getString(R.string.wsc_print_device_connect)));
        found.getChildAt(0).findViewById(R.id.device_action).performClick();
        waitFor(socket::isConnected);

        // The detail page is opened with the web link in the extra the activity reads its page
        // from.
        OrderDetailWebViewActivity detail = open(OrderDetailWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/detail")).putExtra("webview_link_url",
                        "https://h5.shop.example/v2/trade/order/detail?order_number=E20261206083000006"));
        // Idling lets the web view finish loading before the bridge is looked up.
        idle();
        // Toasts are cleared here, so the counts and texts checked later come only from this print
        // and the push.
        ShadowToast.reset();
        // Calls the page's print action the way the page script would. The true result means the
        // bridge accepted the call.
        assertTrue(find(detail.getWindow().getDecorView(), YZBaseWebView.class).getJsBridgeManager().call(
                "{\"name\":\"doAction-O\",\"params\":{\"page\":\"print\",\"tid\":\"E20261206083000006\"}}"));

        // Robolectric's sink yields every byte the app writes to the socket's output stream.
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Bytes can arrive over several polls, so each poll drains what is available into the
        // buffer. The poll ends once the GBK-decoded text holds "Total", which is taken as the end
        // of the receipt.
        waitFor(() -> {
            try {
                while (sink.available() > 0) sent.write(sink.read());
            } catch (IOException e) {
                // The lambda cannot throw a checked exception, so read failures are rethrown
                // unchecked.
                throw new UncheckedIOException(e);
            }
            return new String(sent.toByteArray(), Charset.forName("GBK")).contains("Total");
        });
        String receipt = new String(sent.toByteArray(), Charset.forName("GBK"));
        assertTrue(receipt, receipt.contains("Order No: E20261206083000006"));
        assertTrue(receipt, receipt.contains("Sourdough loaf"));

        // the cloud print service has the printer the connection registered and a job for the order
        // number, and both prints' success is told, the failure never
        waitFor(() -> server.registeredPrinters().contains("30002/0 BLUETOOTH 00:11:22:33:44:58")
                && server.orderPrintJobs().contains("30002/0 E20261206083000006 shopping-receipt-v1")
                && ShadowToast.shownToastCount() >= 2);
        // The latest toast must be the success text, and the failure text must never have shown.
        assertEquals("打印任务提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("打印任务提交失败"));

        // a paid order's push prints its receipt on the printer
        sent.reset();
        GTTransmitMessage push = new GTTransmitMessage();
        // The push payload is JSON whose uri marks a paid-order notice and whose params carry the
        // order number.
        push.setPayload(("{\"uri\":\"order_pay_success_notice\",\"title\":\"新订单\",\"content\":\"订单已付款\","
                + "\"params\":{\"orderNo\":\"E20261206083000006\"}}").getBytes(StandardCharsets.UTF_8));
        // Hands the message to the push intent service with the "payload" action and runs one
        // start command (flags 0, start id 1).
        Robolectric.buildIntentService(GetuiIntentService.class,
                new Intent().putExtra("action", "payload").putExtra("message", push)).create().startCommand(0, 1);
        // Drains the sink again until a full receipt, ending in "Total", is seen.
        waitFor(() -> {
            try {
                while (sink.available() > 0) sent.write(sink.read());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new String(sent.toByteArray(), Charset.forName("GBK")).contains("Total");
        });
        assertTrue(new String(sent.toByteArray(), Charset.forName("GBK")).contains("Order No: E20261206083000006"));
    }
}
