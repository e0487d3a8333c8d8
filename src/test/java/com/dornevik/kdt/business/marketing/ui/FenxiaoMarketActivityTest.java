/*
 * Drives the market's web pages by calling their JS bridge with JSON messages, as the page script
 * would. It then checks what each call changes: the screen title, the next started intent, or the
 * URL the next web view loads. The test opens each started intent itself, so each step after the
 * first runs in a new activity whose web view is found through web. Every page address is built
 * from the local shop server's base url.
 */
package com.dornevik.kdt.business.marketing.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.share.ui.ShareActivity;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalShopServer;

/**
 * The distribution market (wsc://marketing/fenxiao) and the JS calls WscMarketingModule registers:
 * the page names the screen (configMenu), its search box opens the market's search page with the
 * keyword (gotoSearch), a goods item tapped there opens in the market screen (doAction
 * fenxiaoItemClick), and its share button opens the share sheet with its link (fenxiaoShare).
 */
@RunWith(RobolectricTestRunner.class)
public class FenxiaoMarketActivityTest {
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
     * Finds the first YZBaseWebView under the window's root view and fails the test at once if
     * there is none, so later calls never act on null.
     */
    private static YZBaseWebView web(Activity a) {
        YZBaseWebView web = find(a.getWindow().getDecorView(), YZBaseWebView.class);
        assertNotNull(web);
        return web;
    }

    @Test
    public void theMarketsSearchAndAGoodsItemOpenFromItsPages() {
        signIn(server);
        String page = server.url() + "fx/market.html";
        // The page address is URL-encoded into the page parameter so its own slashes and colon
        // survive inside the deep link.
        FenxiaoMarketActivity market = openLink("wsc://marketing/fenxiao?page=" + Uri.encode(page), FenxiaoMarketActivity.class);
        idle();
        // Comparing only the path leaves the host and any query out of the check.
        assertEquals("/fx/market.html", Uri.parse(web(market).getUrl()).getPath());

        // configMenu's return value is not checked; the check is that the title shows on screen.
        web(market).getJsBridgeManager().call("{\"name\":\"configMenu\",\"params\":{\"title\":\"我要选货\",\"icon\":\"search\"}}");
        idle();
        assertTrue(SignedInShop.texts(market).contains("我要选货"));

        // The boolean that call returns must be true for each of these messages.
        assertTrue(web(market).getJsBridgeManager().call("{\"name\":\"gotoSearch\",\"params\":{\"title\":\"龙井\"}}"));
        idle();
        Intent toSearch = next();
        assertEquals(FenxiaoMarketSearchActivity.class.getName(), toSearch.getComponent().getClassName());
        FenxiaoMarketSearchActivity search = open(FenxiaoMarketSearchActivity.class, toSearch);
        idle();
        // The keyword sent as title reaches the search page as the keyword query parameter under
        // /fx/market/search.
        Uri searched = Uri.parse(web(search).getUrl());
        assertEquals("/fx/market/search", searched.getPath());
        assertEquals("龙井", searched.getQueryParameter("keyword"));

        String goods = server.url() + "fx/goods.html?alias=longjing";
        // The goods url is spliced into the JSON unescaped, which holds because it contains no
        // quote or backslash.
        assertTrue(web(search).getJsBridgeManager().call(
                "{\"name\":\"doAction\",\"params\":{\"action\":\"fenxiaoItemClick\",\"url\":\"" + goods + "\",\"type\":\"goods\"}}"));
        idle();
        Intent toGoods = next();
        // A goods item tapped in search opens back in FenxiaoMarketActivity, with its url as the
        // loaded page.
        assertEquals(FenxiaoMarketActivity.class.getName(), toGoods.getComponent().getClassName());
        FenxiaoMarketActivity detail = open(FenxiaoMarketActivity.class, toGoods);
        idle();
        Uri shown = Uri.parse(web(detail).getUrl());
        assertEquals("/fx/goods.html", shown.getPath());
        assertEquals("longjing", shown.getQueryParameter("alias"));

        // the goods page's share button: nothing to share without a link; with one, the share sheet
        web(detail).getJsBridgeManager().call("{\"name\":\"fenxiaoShare\",\"params\":{\"title\":\"明前龙井\",\"url\":\"\"}}");
        idle();
        // An empty url starts nothing, so the next intent taken below comes from the second share.
        assertNull(SignedInShop.peekNext());
        web(detail).getJsBridgeManager().call("{\"name\":\"fenxiaoShare\",\"params\":{\"title\":\"明前龙井\",\"url\":\"" + goods + "\"}}");
        idle();
        Intent toShare = next();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        String shared = toShare.getStringExtra(ShareActivity.EXTRA_SHARE);
        // The shared text must carry the title and the goods link; the check stops at alias, so
        // how the value is encoded does not matter.
        assertTrue(shared, shared.contains("明前龙井") && shared.contains("/fx/goods.html?alias"));
    }
}
