package com.dornevik.print.wscprint.ui;

import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;

import com.dornevik.kdt.R;
import com.youzan.device.printer.util.ContextProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import localserver.LocalShopServer;

/**
 * wsc://print/setting on a Sunmi handset: the built-in printer (its printer service bound) is listed
 * under the built-in printers, and the shop's cloud printer, from the service centre, under the cloud printers.
 *
 * Robolectric 4.18 installs no content provider of the manifest (its test environment's
 * installContentProviders stays false), so the printer library's ContextProvider, which a device
 * creates before the application's onCreate, is set up here as the device would.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingActivityTest {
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
    public void aSunmiHandsetListsItsBuiltInPrinter() {
        ShadowBuild.setBrand("SUNMI");
        ShadowBuild.setModel("V1s");
        // the handset's printer service, answering every call
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        if (reply != null) reply.writeNoException();
                        return true;
                    }
                });
        Robolectric.setupContentProvider(ContextProvider.class, "com.dornevik.kdt.device.ContextProvider");
        signIn(server);

        PrinterSettingActivity setting = openLink("wsc://print/setting", PrinterSettingActivity.class);
        String local = setting.getString(R.string.wsc_print_printers_local);
        waitFor(() -> texts(setting).contains(local));
        List<String> shown = texts(setting);
        int sunmi = -1;
        for (int i = 0; i < shown.size() && sunmi < 0; i++) if (shown.get(i).contains("SunMi")) sunmi = i;
        assertTrue(shown.toString(), sunmi > shown.indexOf(local));
        String cloud = setting.getString(R.string.wsc_print_printers_http);
        RecyclerView printers = setting.findViewById(R.id.printer_list);
        waitFor(() -> {
            printers.scrollToPosition(printers.getAdapter().getItemCount() - 1);
            List<String> rows = texts(printers);
            return rows.contains(cloud) && rows.indexOf("Kitchen cloud printer") > rows.indexOf(cloud);
        });
    }
}
