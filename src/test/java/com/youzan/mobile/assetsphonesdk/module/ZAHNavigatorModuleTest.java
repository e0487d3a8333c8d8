package com.youzan.mobile.assetsphonesdk.module;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.youzan.mobile.assetsphonesdk.ui.HostActivity;
import java.util.HashMap;
import localserver.LocalShopServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The assets pages' navigator ("ZAHNavigator" Weex module): a pushed page opens in the assets
 * host screen, or, marked as a web view, in the app's web page with the session's parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class ZAHNavigatorModuleTest {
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
    public void aPushedPageOpensInTheHostOrAsTheAppsWebPage() throws Exception {
        signIn(server);
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ZAHNavigatorModule navigator = (ZAHNavigatorModule) WXSDKEngine.getModuleClass("ZAHNavigator").getDeclaredConstructor().newInstance();
        navigator.mWXSDKInstance = new WXSDKInstance(page);

        // Served by the local shop server, so the host screen's WebView has a real page to load.
        String bills = server.url() + "assets/bills.html";
        HashMap<String, Object> push = new HashMap<>();
        push.put("url", bills);
        navigator.pushWithParams(push);
        Intent host = next();
        assertEquals(HostActivity.class.getName(), host.getComponent().getClassName());
        assertEquals("h5", host.getStringExtra("type"));
        // The WebView is found by type in the host's window. It loads asynchronously, so the test
        // waits until a URL has been loaded.
        WebView web = find(open(HostActivity.class, host).getWindow().getDecorView(), WebView.class);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // This path adds no session parameters; the loaded URL equals the pushed one.
        assertEquals(bills, shadowOf(web).getLastLoadedUrl());

        HashMap<String, Object> asWeb = new HashMap<>();
        asWeb.put("url", "https://assets.example.org/withdraw/records");
        asWeb.put("defaultTitle", "提现记录");
        asWeb.put("isWebView", true);
        navigator.pushWithParams(asWeb);
        // Lets the module's posted work start the web page before the next intent is read.
        idle();
        Intent opened = next();
        assertEquals("wsc", opened.getData().getScheme());
        assertEquals("webview", opened.getData().getHost());
        // getQueryParameter returns the decoded inner address, which is then parsed again to check
        // its own host, path and query.
        Uri url = Uri.parse(opened.getData().getQueryParameter("url"));
        assertEquals("assets.example.org", url.getHost());
        assertEquals("/withdraw/records", url.getPath());
        // The token must be the signed-in account's current one.
        assertEquals(AccountsManager.getToken(), url.getQueryParameter("access_token"));
        assertEquals("oauth", url.getQueryParameter("access_token_type"));
        assertEquals("提现记录", opened.getStringExtra("webview_title"));
    }
}
