/*
 * Signs in, opens the cash desk by its link and finds the web host in its window. It then checks
 * three things in order: the page loaded is the collection path for the signed-in shop's id, a
 * bridge call from the page starts the cash desk route again, and a cash-notice broadcast brings
 * the web view back to the collection page after it has moved on. The server is started before the
 * application is created and stopped after the class.
 */
package com.dornevik.kdt.business.cashier.ui;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

/** The store cash desk (wsc://cashier/cashdesk): the shop's collection page in the web host, reloaded on a cash notice. */
@RunWith(RobolectricTestRunner.class)
public class CashDeskActivityTest {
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
    public void theCashDeskShowsTheShopsCollectionPageAndReloadsItOnACashNotice() {
        signIn(server);
        CashDeskActivity desk = openLink("wsc://cashier/cashdesk", CashDeskActivity.class);
        // Runs the main looper so the web view has been added to the window and given its first
        // URL before it is searched for.
        idle();
        YZBaseWebView web = find(desk.getWindow().getDecorView(), YZBaseWebView.class);
        assertNotNull("the cash desk shows no web view", web);
        Uri page = Uri.parse(web.getUrl());
        assertEquals("/v2/kdtapp/pay/qrpay", page.getPath());
        // The shop id in the query must be the one chosen at sign-in, as ShopManager holds it.
        assertEquals(String.valueOf(ShopManager.getKdtId()), page.getQueryParameter("kdt_id"));
        // The whole URL, query included, is kept so the reload can be compared against it exactly.
        String collection = web.getUrl();

        // the page's "cashier manage" call opens the cash desk route again
        assertTrue(web.getJsBridgeManager().call("{\"name\":\"gotoNative-O\",\"params\":{\"page\":\"cashier_manage\"}}"));
        idle();
        // next() removes the started intent as it returns it, so it cannot be counted again later.
        Intent again = next();
        assertNotNull(again);
        assertEquals(Uri.parse("wsc://cashier/cashdesk"), again.getData());

        // the user went on to another page; a cash notice brings the collection page back
        web.loadUrl(server.url() + "other.html");
        // Sent through the application, so any receiver the desk registered gets it; the idle that
        // follows delivers it on the main looper before the URL is read.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(CashDeskActivity.ACTION_CASH_NOTICE_STATUS_CHANGED));
        idle();
        assertEquals(collection, web.getUrl());
    }
}
