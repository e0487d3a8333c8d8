/*
 * Checks how the web host screen handles the configNative-O, putData-O and configRightBarItems-O
 * bridge calls. Each call adds a right-hand item to the toolbar, and a tap on that item reloads
 * the page, shares it, opens a link with the session token, or sends an event back to the page.
 * Calls go through the web view's bridge manager, and taps find the item by its text. The shadow
 * web view then shows the effect: reload count, last loaded URL, last evaluated script. Each new
 * item config replaces the previous one, and the share and event steps depend on the redirect made
 * before them.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.youzan.mobile.share.ui.ShareActivity;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalShopServer;

/**
 * A page's right nav item (configNative-O) on the web host: its tap reloads the page, shares it or
 * opens the page's link with the session's token; the page's own share (putData-O commonShareInfo)
 * and its right bar items (configRightBarItems-O), whose tap goes back to the page as an event.
 */
@RunWith(RobolectricTestRunner.class)
public class JsConfigNativeNavItemCallTest {
    /**
     * Shared local server for the class.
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

    /**
     * Depth-first search for the first view of the given type, with text equal to the given text
     * when one is passed. Passing a text casts the view to TextView, so the type must then be a
     * kind of TextView.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The bridge must report the call as handled; idling afterwards lets its effect reach the
     * screen before anything is checked.
     */
    private static void call(Activity a, String json) {
        YZBaseWebView web = find(a.getWindow().getDecorView(), YZBaseWebView.class, null);
        assertNotNull(web);
        assertTrue(json, web.getJsBridgeManager().call(json));
        idle();
    }

    /**
     * When no item has the title, the failure message lists every text on the screen.
     */
    private static void tap(Activity a, String title) {
        TextView item = find(a.getWindow().getDecorView(), TextView.class, title);
        assertNotNull(title + " not in " + texts(a), item);
        item.performClick();
        idle();
    }

    /**
     * "more" is added inside the item object as it stands, so it must begin with a comma.
     */
    private static String navItem(String title, String action, String more) {
        return "{\"name\":\"configNative-O\",\"params\":{\"configs\":[{\"type\":\"nav_item_right\",\"title\":\"" + title
                + "\",\"action\":\"" + action + "\"" + more + "}]}}";
    }

    @Test
    public void thePagesNavItemReloadsSharesOrOpensItsLinkWithTheToken() {
        signIn(server);
        String page = server.url() + "shop/notice.html";
        // The page address travels encoded as the webview link's url parameter.
        WebViewActivity host = openLink("wsc://webview?url=" + Uri.encode(page), WebViewActivity.class);
        idle();
        WebView web = find(host.getWindow().getDecorView(), WebView.class, null);
        assertNotNull(web);

        call(host, navItem("编辑", "page_reload", ""));
        // Records the count before the tap, so the check only needs the tap to add one reload.
        int reloads = shadowOf(web).getReloadInvocations();
        tap(host, "编辑");
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());

        call(host, navItem("分享", "page_share", ""));
        // The new item replaces "编辑" rather than being added beside it.
        assertFalse(texts(host).contains("编辑"));
        tap(host, "分享");
        Intent toShare = next();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        assertTrue(toShare.getStringExtra(ShareActivity.EXTRA_SHARE).contains("shop/notice.html"));

        String help = server.url() + "help.html";
        // required_keys names the parameters added to detail_url when the item is tapped; here
        // only the session's access token is added.
        call(host, navItem("帮助", "page_redirect",
                ",\"action_parameters\":{\"detail_url\":\"" + help + "\",\"required_keys\":[\"access_token\"]}"));
        tap(host, "帮助");
        Uri opened = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The tap loads the help page in the same web view, carrying the current account token.
        assertEquals("/help.html", opened.getPath());
        assertEquals(AccountsManager.getToken(), opened.getQueryParameter("access_token"));

        // the page asks to be shared
        call(host, "{\"name\":\"putData-O\",\"params\":{\"datatype\":\"commonShareInfo\"}}");
        // The share now describes help.html, the page loaded by the redirect above.
        toShare = next();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        assertTrue(toShare.getStringExtra(ShareActivity.EXTRA_SHARE).contains("help.html"));

        // right bar items set by the page: a tap sends the item's action to the page
        call(host, "{\"name\":\"configRightBarItems-O\",\"params\":{\"items\":[{\"title\":\"保存\",\"action\":\"saveNotice\"}]}}");
        // The page's right bar items replace the nav item set before.
        assertFalse(texts(host).contains("帮助"));
        tap(host, "保存");
        // The tap sends the item's action back to the page as a trigger call in evaluated
        // JavaScript.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("trigger(\"saveNotice\""));
    }
}
