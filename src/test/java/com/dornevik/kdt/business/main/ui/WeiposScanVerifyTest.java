/*
 * Drives the verify flow on a simulated Weipos terminal. It sets the device make first, then
 * registers a fake device service that hands out a fake scanner for binding. Next it signs in and
 * walks from the tab screen's workbench through the app list to the verify app. Last, it feeds a
 * code into the scanner's callback. The callback the fake scanner captures is the only link from
 * the app back to the test, so the scan step waits until the app has asked to scan. The local shop
 * server is shared by the class and is started and stopped around it.
 */
package com.dornevik.kdt.business.main.ui;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.overview.apprevision.page.AppListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.atomic.AtomicReference;

import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.scan.IScanCallback;
import cn.zenvavan.service.scan.IScanService;
import localserver.LocalShopServer;

/**
 * On a Weipos terminal, the verify app ("核销", from the workbench's "全部") scans with the terminal's
 * scanner (POSScanner through the terminal's device service) instead of the camera; the self
 * pick-up code it reads opens that order's page. The application starts lazily, once the terminal's
 * make is set, as the POS mode is read at start.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WeiposScanVerifyTest {
    /**
     * Set once in start and stopped in stop, so the class's tests share one server.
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
    public void aCodeTheTerminalScansOpensItsOrder() throws Exception {
        // Set before RuntimeEnvironment.getApplication below, which with lazy loading is where the
        // application is created, so the make is already in place when it starts.
        ShadowBuild.setManufacturer("wangpos");
        ShadowBuild.setBrand("WANGPOS");
        ShadowBuild.setModel("WPOS-3");
        // the terminal's device service; its scanner hands the code it reads to whoever asked
        AtomicReference<IScanCallback> asked = new AtomicReference<>();
        // Only scan and scanAll keep anything; initScanpEngine reports success and the other
        // engine calls do nothing, so the app's setup of the scanner goes ahead.
        IBinder scanner = new IScanService.Stub() {
            @Override public boolean initScanpEngine() { return true; }
            @Override public void destoryEngine() { }
            @Override public void doDecode(byte[] data, int width, int height) { }
            @Override public void scan(int type, IScanCallback callback) { asked.set(callback); }
            @Override public void scanAll(IScanCallback callback) { asked.set(callback); }
            @Override public void setOnResultListener(IScanCallback callback) { }
            @Override public void stopScan() { }
            @Override public void stopScanAll() { }
        };
        IBinder terminal = new IWeiposService.Stub() {
            // Any name other than service_scan yields null, so only the scanner lookup gets a
            // binder.
            @Override public IBinder getService(String name) { return "service_scan".equals(name) ? scanner : null; }
        };
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("cn.zenvavan.service", "cn.zenvavan.service.WeiposService");
        // The component is made known to the package manager, matched to the action filter and
        // given the binder that bindService returns, so an intent for that action binds to the
        // fake terminal.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("cn.zenvavan.service.IWeiposService"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, terminal);
        signIn(server);

        // the workbench's common apps end with "全部", which lists all apps
        TabMainActivity main = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        RecyclerView workbench = main.findViewById(R.id.overview_dynamic_recycler);
        // A RecyclerView only has views for bound positions, so it scrolls one position at a time
        // until the 全部 item is on screen, stopping early once its text appears.
        waitFor(() -> {
            for (int i = 0; i < workbench.getAdapter().getItemCount() && !texts(workbench).contains("全部"); i++) {
                workbench.scrollToPosition(i);
                idle();
            }
            return texts(workbench).contains("全部");
        });
        // Draining the intents already started makes the next call after the click return the one
        // from 全部 rather than an earlier one.
        while (next() != null) {
            // what the tab screen started on its own
        }
        clickText(workbench, "全部");
        idle();
        Intent toApps = next();
        // The click only starts a routed intent; the test opens the app list itself from that
        // intent.
        assertEquals(Uri.parse("wsc://application/list"), toApps.getData());
        AppListActivity apps = open(AppListActivity.class, toApps);
        RecyclerView modules = apps.findViewById(R.id.rv_app_module);
        waitFor(() -> texts(modules).contains("核销"));
        clickText(modules, "核销");

        // the terminal's scanner reads the buyer's pick-up code
        waitFor(() -> asked.get() != null);
        // Delivers the code through the callback the app handed to the scanner, as the terminal
        // would on a read.
        asked.get().onResult(1, "83917264");
        // peekNext waits without taking the intent, so the following next returns this same one.
        waitFor(() -> peekNext() != null);
        Intent toOrder = next();
        assertEquals(Uri.parse("wsc://order/detail"), toOrder.getData());
        // The scanned code travels as the order id extra, while the web link carries an order
        // number that is a different value from the scanned code.
        assertEquals("83917264", toOrder.getStringExtra("state_order_id"));
        String url = toOrder.getStringExtra("webview_link_url");
        assertTrue(url, url.contains("order_number=E20261128093000007"));
    }
}
