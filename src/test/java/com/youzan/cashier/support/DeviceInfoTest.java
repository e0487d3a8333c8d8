/*
 * Checks that a terminal, with the shadowed build brand set, lists the printer added through
 * PrinterUtil as its only device and that the device monitor connects it. It then checks that
 * remove() takes the printer off PrinterUtil's list and leaves its underlying IConnection
 * disconnected. The Robolectric shadow supplies a plain Binder for the print service's component
 * name, so the service can be bound without a real one.
 */
package com.youzan.cashier.support;

import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;

import com.dornevik.kdt.business.print.utils.PrinterUtil;
import com.youzan.cashier.support.core.IConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/**
 * The devices of a Sunmi terminal: its built-in printer, added and connected through the vendor's
 * print service, is removed again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceInfoTest {

    @Test
    public void aRemovedPrinterIsDisconnectedAndNoLongerListed() {
        // Set first, so every call below runs under this brand.
        ShadowBuild.setBrand("SUNMI");
        Application app = RuntimeEnvironment.getApplication();
        // Registering a Binder for this component lets a bindService call for the print service
        // connect under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"), new Binder());
        DeviceManager.init(app);
        PrinterUtil.onPrinterAdded();
        List<DeviceInfo> printers = PrinterUtil.getDeviceList();
        assertEquals(1, printers.size());
        final DeviceInfo printer = printers.get(0);
        // the device monitor connects the enabled printer
        waitFor(() -> printer.isConnected2() && ((IConnection) printer.getDevice()).isConnected());

        printer.remove();
        assertEquals(0, PrinterUtil.getDeviceList().size());
        // The printer object kept from before removal is asked here, since the list no longer
        // holds it.
        assertFalse(((IConnection) printer.getDevice()).isConnected());
    }
}
