package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.R;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.oem.sprt.Sprt58Printer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import localserver.LocalShopServer;

/**
 * The order list tells of the orders that came in from two hours to half an hour ago and were not printed;
 * its hint opens them, printing them all on the shop's Bluetooth printer tells of its success, and one whose
 * print is dropped is gone from the server's unprinted orders.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintOrderListActivityTest {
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
    public void aDroppedUnprintedOrderIsGone() throws Exception {
        signIn(server);
        // the print service's record of E20261202143020002 is an hour old; E20261121100000010's three days
        TradesListPagerContainerActivity orders = openLink("wsc://trade/order/list", TradesListPagerContainerActivity.class);
        waitFor(() -> texts(orders).contains("1 orders not printed"));
        orders.findViewById(R.id.btn_to_unprint_list).performClick();
        Intent unprinted = next();
        assertEquals(PrintOrderListActivity.class.getName(), unprinted.getComponent().getClassName());
        PrintOrderListActivity list = open(PrintOrderListActivity.class, unprinted);
        RecyclerView rows = list.findViewById(R.id.trades_list);
        waitFor(() -> texts(rows).contains("E20261202143020002"));
        assertFalse(texts(rows).contains("E20261121100000010"));

        // a paired Bluetooth receipt printer, connected, prints all the orders and the list says so
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:58");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        Sprt58Printer printer = new Sprt58Printer(new BTConnection("00:11:22:33:44:58"));
        DeviceManager.getInstance().register(printer);
        printer.connect().subscribe();
        waitFor(socket::isConnected);
        ShadowToast.reset();
        list.findViewById(R.id.btn_all_to_print).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("Operate success"));
        assertFalse(ShadowToast.showedToast("Printer failed"));
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        assertTrue(new String(sent, StandardCharsets.UTF_8).contains("E20261202143020002"));
        // the list is loaded again and still holds the order, which the server has not marked
        waitFor(() -> texts(rows).contains("E20261202143020002"));

        View row = rows.getChildAt(0);
        row.findViewById(R.id.trade_to_print_cancel).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // the list, empty again, closes
        waitFor(list::isFinishing);

        TradesListPagerContainerActivity again = openLink("wsc://trade/order/list", TradesListPagerContainerActivity.class);
        SignedInShop.idle();
        SignedInShop.idle();
        assertFalse(texts(again).contains("1 orders not printed"));
    }
}
