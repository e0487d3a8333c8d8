package com.dornevik.kdt.business.trade.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.team.ui.ChooseShopActivity;
import com.dornevik.print.wscprint.config.PrintConfig;
import com.dornevik.print.wscprint.ui.PrinterSettingActivity;
import com.youzan.device.core.DeviceInfo;
import com.youzan.device.printer.PrinterManager;
import com.youzan.device.printer.gprinter.UsbGPrinter58Printer;
import com.youzan.device.printer.util.ContextProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalShopServer;

/**
 * On a Sunmi terminal of a shop on the print service (the bakery), a USB receipt printer is plugged
 * in while the printer set-up is open: the app's USB receiver takes the attach, the printer is listed
 * and connected (Robolectric's USB device, whose connection keeps the bulk transfers it is sent) and
 * registered with the cloud print service. An order row's print button sends the receipt the print
 * service renders for each printer's kind to it: over USB the 80mm one (the kind the app asks for
 * every USB printer), the built-in printer's 58mm one to the terminal's printer service (bound here as the device's, keeping what it
 * is sent). The application starts lazily, once the terminal's make is set, as the POS mode is read
 * at start.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TerminalReceiptPrintTest {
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
    public void anOrderPrintsOnTheBuiltInAndThePluggedInUsbPrinter() {
        ShadowBuild.setBrand("SUNMI");
        ShadowBuild.setModel("V1s");
        Application app = RuntimeEnvironment.getApplication();
        List<String> builtIn = new CopyOnWriteArrayList<>();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        if (code == IBinder.FIRST_CALL_TRANSACTION) {
                            data.enforceInterface("woyou.aidlservice.jiuiv5.IWoyouService");
                            builtIn.add(new String(data.createByteArray(), Charset.forName("GBK")));
                        }
                        if (reply != null) reply.writeNoException();
                        return true;
                    }
                });
        Robolectric.setupContentProvider(ContextProvider.class, "com.dornevik.kdt.device.ContextProvider");
        signIn(server);
        ChooseShopActivity choose = openLink("wsc://shop/choose", ChooseShopActivity.class);
        RecyclerView shops = choose.findViewById(R.id.team_list);
        waitFor(() -> shops.getChildCount() == 6);
        shops.getChildAt(1).performClick();
        waitFor(() -> peekNext() != null);
        next();
        waitFor(() -> PrintConfig.getInstance().isNewPrintEnabled());

        // the printer set-up watches for USB printers; one is plugged in, the app allowed for it
        PrinterSettingActivity setting = openLink("wsc://print/setting", PrinterSettingActivity.class);
        waitFor(() -> shadowOf(app).hasReceiverForIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)));
        UsbDevice printer = gprinter58();
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(printer, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, printer));
        RecyclerView printers = setting.findViewById(R.id.printer_list);
        waitFor(() -> {
            // the list is scrolled to its end, where the new printer is
            printers.scrollToPosition(printers.getAdapter().getItemCount() - 1);
            return texts(printers).contains("USB-GPrinter58");
        });
        waitFor(() -> usbPrinter().isAvailable()
                && server.registeredPrinters().contains("30002/0 USB USB-GPrinter58"));

        TradeSearchActivity search = openLink("wsc://order/search", TradeSearchActivity.class);
        search.onQuerySubmitted("Sourdough");
        waitFor(() -> texts(search).contains("E20261206083000006"));
        View button = find(search.getWindow().getDecorView(), search.getString(R.string.printer_print));
        while (!button.hasOnClickListeners()) button = (View) button.getParent();
        button.performClick();

        UsbDeviceConnection link = ReflectionHelpers.getField(ReflectionHelpers.getField(usbPrinter().getDevice(), "connection"), "connection");
        InputStream sink = shadowOf(link).getOutgoingDataStream();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // the printer is sent the receipt in chunks: read until its last command, the paper cut
        waitFor(() -> {
            try {
                while (sink.available() > 0) sent.write(sink.read());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new String(sent.toByteArray(), Charset.forName("GBK")).endsWith("\u001dV\u0001");
        });
        String receipt = new String(sent.toByteArray(), Charset.forName("GBK"));
        assertTrue(receipt, receipt.contains("Order No: E20261206083000006"));
        assertTrue(receipt, receipt.contains("Sourdough loaf"));
        assertTrue(receipt, receipt.contains("2 River Park"));
        // the 80mm paper's 48 columns
        assertTrue(receipt, receipt.contains("Total                                      44.00"));
        waitFor(() -> !builtIn.isEmpty());
        assertTrue(builtIn.get(0), builtIn.get(0).contains("Order No: E20261206083000006"));
        // the 58mm paper's 32 columns
        assertTrue(builtIn.get(0), builtIn.get(0).contains("Total                      44.00"));
    }

    /** The USB printer as the printer library lists it, or null. */
    private static DeviceInfo usbPrinter() {
        for (DeviceInfo info : PrinterManager.getInstance().getPrinters()) {
            if (info.getDevice() instanceof UsbGPrinter58Printer) return info;
        }
        return null;
    }

    /** A 58mm receipt printer on USB: one printer-class interface with a bulk endpoint each way. */
    private static UsbDevice gprinter58() {
        UsbInterface printing = new UsbInterface(0, 0, "Printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printing.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0xC0, 50);
        configuration.setInterfaces(new Parcelable[] {printing});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 26728, 512, 0, 0, 0, "Gprinter", "GP-58 Printer", "1.00",
                new UsbConfiguration[] {configuration}, "GP5800001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "GP5800001";
                    }
                });
    }
}
