/*
 * Signs in, opens the app list by link, waits for the assets entry in its recycler view and clicks
 * the nearest clickable view around that label. The next intent must carry the weex link with the
 * entrance URL and URI type extras and must resolve to the Weex host activity. The test opens that
 * host and instantiates the class registered under "ZAHManager" through its no-argument
 * constructor. It binds the module to an instance on the host and asks it to call customer
 * service, expecting a dial intent for the number passed.
 */
package com.dornevik.kdt.medium.module.weex;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.overview.apprevision.page.AppListActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.youzan.mobile.assetsphonesdk.module.ZAHManagerModule;
import com.youzan.weex.ui.ZWeexActivity;
import localserver.LocalShopServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The assets app (youzan://finance/container) from all apps: the assets service's entrance page,
 * whose screen dials the customer service number that the page's "ZAHManager" module asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class ZanAssetsEntranceTest {
    /**
     * Shared by the class's test; started before it and stopped after it.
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
    public void theAssetsAppOpensTheAssetsEntrancePage() throws Exception {
        signIn(server);
        AppListActivity apps = openLink("wsc://application/list", AppListActivity.class);
        RecyclerView modules = apps.findViewById(R.id.rv_app_module);
        // Polls until the module list has loaded the assets entry, so the click below finds it.
        waitFor(() -> texts(modules).contains("资产管理"));
        clickText(modules, "资产管理");

        Intent entrance = next();
        assertEquals("wsc://weex", entrance.getDataString());
        assertEquals(ZanAssetsManager.ENTRANCE_URL, entrance.getStringExtra("EXTRA_H5_URL"));
        assertEquals(ZanAssetsManager.FINANCE_URI, entrance.getStringExtra("URI_TYPE"));
        assertEquals(ZWeexActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(entrance, 0).activityInfo.name);

        ZWeexActivity host = open(ZWeexActivity.class, entrance);
        // Looked up through the engine's module registry, so this checks that the name the page's
        // script uses is registered to this class.
        ZAHManagerModule manager = (ZAHManagerModule) WXSDKEngine.getModuleClass("ZAHManager").getDeclaredConstructor().newInstance();
        // The module is bound to an instance built on the host screen, as a page running there
        // would give it.
        manager.mWXSDKInstance = new WXSDKInstance(host);
        manager.gotoCallCustomerService("95188");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI holding exactly the number passed to
        // gotoCallCustomerService.
        assertEquals("tel:95188", dial.getDataString());
    }

    /** Clicks the nearest clickable view around the text. */
    private static void clickText(View root, String text) {
        // find gives the view that holds the text, or null when none does.
        View found = find(root, text);
        // Climbs the parents until one has a click listener; at the root the parent is no View, so
        // the search ends with null.
        while (found != null && !found.hasOnClickListeners()) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        if (found == null) throw new AssertionError("nothing to click around " + text);
        found.performClick();
        // Runs the work the click posted, so next() sees the intent it started.
        SignedInShop.idle();
    }
}
