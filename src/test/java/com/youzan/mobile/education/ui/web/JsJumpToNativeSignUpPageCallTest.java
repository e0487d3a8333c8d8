/*
 * Signs in, then opens the education web view on a page served by the local server. The test then
 * hands the bridge the JSON call the page would make and checks the Intent that this call starts.
 * That Intent's data must resolve to ZWeexActivity. Its EXTRA_DATA must be a JSON string whose
 * params.url equals SIGN_UP_URL.
 */
package com.youzan.mobile.education.ui.web;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.youzan.jsbridge.JsBridgeManager;
import com.youzan.weex.ui.ZWeexActivity;
import com.youzan.x5web.YZBaseWebView;
import localserver.LocalShopServer;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The education web page's "jumpToNativeSignUpPage" call, which ZanEduModule.init registers at start. */
@RunWith(RobolectricTestRunner.class)
public class JsJumpToNativeSignUpPageCallTest {
    /**
     * Shared by the class's tests: created in start and shut down in stop.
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
    public void theEducationPageOpensTheSignUpWeexPage() throws Exception {
        signIn(server);
        String page = server.url() + "edu.html";
        // The page address is encoded so that its own separators do not break the query of the
        // outer link.
        WebViewActivity web = openLink("wsc://edu/webview?url=" + Uri.encode(page), WebViewActivity.class);
        idle();
        YZBaseWebView view = find(web.getWindow().getDecorView(), YZBaseWebView.class);
        // The web view is found by type in the window's views, and it must have loaded exactly the
        // page given in the link.
        assertEquals(page, view.getUrl());
        JsBridgeManager bridge = view.getJsBridgeManager();

        // what the page's YouzanNative.call(json) does (Robolectric's WebView runs no script)
        assertTrue(bridge.call("{\"name\":\"jumpToNativeSignUpPage\",\"params\":{}}"));
        // Runs the queued main-thread work so the Intent started by the call is recorded before
        // next reads it.
        idle();
        Intent signUp = next();
        assertEquals("youzan://edu/weex", signUp.getDataString());
        // The Intent is resolved through the package manager, so the check covers which activity
        // the app's manifest maps the link to.
        assertEquals(ZWeexActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(signUp, 0).activityInfo.name);
        assertEquals(JsJumpToNativeSignUpPageCall.SIGN_UP_URL,
                new JSONObject(signUp.getStringExtra("EXTRA_DATA")).getJSONObject("params").getString("url"));
    }
}
