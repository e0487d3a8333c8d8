/*
 * Prints an order's receipt through a handset print service that is faked as a bound Binder. The
 * brand and model are set before the lazily loaded application starts. The test signs in, switches
 * to the bakery and waits for the print service flag. It checks that the printer set-up lists the
 * handset printer. Then it taps print on a searched order and waits for the Binder to capture the
 * receipt bytes.
 */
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

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.team.ui.ChooseShopActivity;
import com.dornevik.print.wscprint.config.PrintConfig;
import com.dornevik.print.wscprint.ui.PrinterSettingActivity;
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

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalShopServer;

/**
 * On a Sunmi handset, a shop that the print server has upgraded to its print service (the bakery)
 * prints an order row's receipt through the print service: the receipt that the server renders for
 * the built-in printer reaches the handset's printer service (bound here as the device's, keeping
 * what it is sent). The application starts lazily, once the handset's make is set.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewPrintOrderTest {
    /**
     * One server shared by the class, started before the test and stopped after it.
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
    public void anUpgradedShopsOrderPrintsTheServersReceipt() {
        // Set before anything touches the application, which starts lazily, so it sees this
        // handset's make and model from the start.
        ShadowBuild.setBrand("SUNMI");
        ShadowBuild.setModel("V1s");
        // A copy-on-write list, so the test thread can read entries that the Binder adds from
        // whatever thread the print code calls it on.
        List<String> printed = new CopyOnWriteArrayList<>();
        // Any bind to this component gets the stub Binder below, which records each receipt it is
        // sent.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // Only the first transaction code is decoded. Its parcel is read in order:
                        // first the interface token, then the receipt bytes, which are decoded as
                        // GBK.
                        if (code == IBinder.FIRST_CALL_TRANSACTION) {
                            data.enforceInterface("woyou.aidlservice.jiuiv5.IWoyouService");
                            printed.add(new String(data.createByteArray(), Charset.forName("GBK")));
                        }
                        // Every transaction is answered with no exception and marked handled, so
                        // the caller's read of the reply succeeds.
                        if (reply != null) reply.writeNoException();
                        return true;
                    }
                });
        Robolectric.setupContentProvider(ContextProvider.class, "com.dornevik.kdt.device.ContextProvider");
        signIn(server);
        ChooseShopActivity choose = openLink("wsc://shop/choose", ChooseShopActivity.class);
        RecyclerView shops = choose.findViewById(R.id.team_list);
        waitFor(() -> shops.getChildCount() == 6);
        // Row 1 of the six shops must be the bakery before it is chosen.
        assertTrue(texts(shops.getChildAt(1)).contains("Lin's Bakery"));
        shops.getChildAt(1).performClick();
        waitFor(() -> peekNext() != null);
        next();
        // Choosing the shop turns the print service flag on asynchronously, and the print set-up
        // is checked only after that.
        waitFor(() -> PrintConfig.getInstance().isNewPrintEnabled());

        PrinterSettingActivity setting = openLink("wsc://print/setting", PrinterSettingActivity.class);
        // The set-up lists the handset printer once it recognises the faked brand.
        waitFor(() -> texts(setting).toString().contains("SunMi"));
        TradeSearchActivity search = openLink("wsc://order/search", TradeSearchActivity.class);
        search.onQuerySubmitted("Sourdough");
        waitFor(() -> texts(search).contains("E20261206083000006"));
        // The print label's own view may have no click listener, so the walk climbs its parents to
        // the first one that has one.
        View button = find(search.getWindow().getDecorView(), search.getString(R.string.printer_print));
        while (!button.hasOnClickListeners()) button = (View) button.getParent();
        button.performClick();

        // The receipt arrives asynchronously through the Binder. The first captured one must hold
        // the order number, the item and the total.
        waitFor(() -> !printed.isEmpty());
        String receipt = printed.get(0);
        assertTrue(receipt, receipt.contains("Order No: E20261206083000006"));
        assertTrue(receipt, receipt.contains("Sourdough loaf"));
        assertTrue(receipt, receipt.contains("Total"));
    }
}
