/*
 * Sets the handset's brand and model before the lazily started application reads them. It then
 * binds a fake printer service that records every byte array sent to its first transaction as GBK
 * text. The test signs in and checks that the printer page lists the built-in printer, then turns
 * on the order-push print switch in the POS print settings. Finally it feeds a new-order payload
 * to the push intent service and waits until the recorded print contains the order's number and an
 * item.
 */
package com.dornevik.kdt.business.pos;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.settings.ui.SettingsActivity;
import com.dornevik.print.wscprint.ui.PrinterSettingActivity;
import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.device.printer.util.ContextProvider;
import com.youzan.mobile.push.receiver.GetuiIntentService;
import com.youzan.mobile.zui.ItemSwitchView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalShopServer;

/**
 * On a Sunmi handset the settings screen has the POS print row; its switch makes a new order's push
 * print the order on the built-in printer (bound here as the device's, keeping what it is sent). The
 * application starts lazily, once the handset's make is set, as the POS mode is read at start.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrintSettingActivityTest {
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
    public void theSwitchMakesANewOrderPushPrintTheOrder() {
        // These must be set before the application is first touched, because the lazily loaded
        // application reads the POS mode when it starts.
        ShadowBuild.setBrand("SUNMI");
        ShadowBuild.setModel("V1s");
        // Binder calls may arrive on another thread while the test thread polls, and a
        // copy-on-write list can be read safely during such writes.
        List<String> printed = new CopyOnWriteArrayList<>();
        // Any bindService to this component gets this Binder, which stands in for the printer's
        // service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        if (code == IBinder.FIRST_CALL_TRANSACTION) {
                            // The first call's parcel starts with the interface token, which is
                            // checked before the byte array is read. Other transaction codes are
                            // answered without being read.
                            data.enforceInterface("woyou.aidlservice.jiuiv5.IWoyouService");
                            printed.add(new String(data.createByteArray(), Charset.forName("GBK")));
                        }
                        // One-way calls carry no reply. Otherwise an empty no-exception reply lets
                        // the caller's readException pass.
                        if (reply != null) reply.writeNoException();
                        return true;
                    }
                });
        // Registers the printer library's context provider under its authority, as the app would
        // at start.
        Robolectric.setupContentProvider(ContextProvider.class, "com.dornevik.kdt.device.ContextProvider");
        signIn(server);
        PrinterSettingActivity printers = openLink("wsc://print/setting", PrinterSettingActivity.class);
        // The printer's name may be part of a longer label, so the whole list of texts is searched
        // as one string.
        waitFor(() -> texts(printers).toString().contains("SunMi"));

        SettingsActivity settings = openLink("wsc://settings", SettingsActivity.class);
        settings.findViewById(R.id.settings_system_print).performClick();
        PrintSettingActivity setting = open(PrintSettingActivity.class, next());
        ItemSwitchView orderPush = setting.findViewById(R.id.pos_print_order_push_switch);
        orderPush.getItemSwitch().setChecked(true);

        GTTransmitMessage push = new GTTransmitMessage();
        push.setPayload(("{\"uri\":\"order_notice\",\"title\":\"新订单\",\"content\":\"您有一笔新订单\","
                + "\"params\":{\"order_no\":\"E20261202143020002\"}}").getBytes(StandardCharsets.UTF_8));
        // The intent service is created and handed the payload directly, with flags 0 and start id
        // 1, as the push receiver would start it.
        Robolectric.buildIntentService(GetuiIntentService.class,
                new Intent().putExtra("action", "payload").putExtra("message", push)).create().startCommand(0, 1);
        waitFor(() -> !printed.isEmpty());
        // The printed text is the failure message, so a failing run shows what was actually
        // printed.
        assertTrue(printed.get(0), printed.get(0).contains("E20261202143020002"));
        assertTrue(printed.get(0), printed.get(0).contains("Oolong tea 250g"));
    }
}
