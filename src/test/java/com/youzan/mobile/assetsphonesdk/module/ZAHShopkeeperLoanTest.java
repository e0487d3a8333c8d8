/*
 * Checks that the Weex module registered as "ZAHManager", given a url and a default title, starts
 * ShopkeeperWebActivity, which loads that url with the signed-in session's token added as
 * access_token and shows the title. A local shop server is started once for the class and stopped
 * after it. The test signs in against that server before it builds the module, so the token it
 * compares is the one AccountsManager holds after that sign-in.
 */
package com.youzan.mobile.assetsphonesdk.module;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import com.dornevik.kdt.SignedInShop;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.youzan.mobile.shopkeeperloansdk.web.ShopkeeperWebActivity;
import java.util.HashMap;
import java.util.Map;
import localserver.LocalShopServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The assets pages' loan entry ("ZAHManager" Weex module): the shopkeeper loan page, signed in. */
@RunWith(RobolectricTestRunner.class)
public class ZAHShopkeeperLoanTest {
    /**
     * Shared by the class's test; set in start and handed back to SignedInShop in stop.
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
    public void theLoanEntryOpensTheLoanPageWithTheSessionsToken() throws Exception {
        signIn(server);
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The module comes from the class Weex has registered under "ZAHManager", built through
        // its no-argument constructor. The test fails here if no class is registered under that
        // name, or if the class lacks such a constructor.
        ZAHManagerModule manager = (ZAHManagerModule) WXSDKEngine.getModuleClass("ZAHManager").getDeclaredConstructor().newInstance();
        // The module is given an instance bound to the plain activity built above, which acts as
        // the context it starts the loan page from.
        manager.mWXSDKInstance = new WXSDKInstance(page);
        Map<String, String> entry = new HashMap<>();
        entry.put("url", "https://loan.example.org/apply?from=assets");
        entry.put("defaultTitle", "店主贷");
        manager.enterShopkeeperLoan(entry);
        idle();

        Intent loan = next();
        // The started intent must name ShopkeeperWebActivity explicitly before the test opens it.
        assertEquals(ShopkeeperWebActivity.class.getName(), loan.getComponent().getClassName());
        ShopkeeperWebActivity shown = open(ShopkeeperWebActivity.class, loan);
        WebView web = find(shown.getWindow().getDecorView(), WebView.class);
        // getLastLoadedUrl stays null until the WebView has been asked to load something, so the
        // url is read only after that.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Host, path and the from parameter are checked one at a time rather than as a whole
        // string, so the added token may sit anywhere in the query without failing the check.
        assertEquals("loan.example.org", loaded.getHost());
        assertEquals("/apply", loaded.getPath());
        assertEquals("assets", loaded.getQueryParameter("from"));
        // The token is not fixed in the test; it must match whatever the session holds after
        // sign-in.
        assertEquals(AccountsManager.getToken(), loaded.getQueryParameter("access_token"));
        assertTrue(texts(shown).contains("店主贷"));
    }
}
