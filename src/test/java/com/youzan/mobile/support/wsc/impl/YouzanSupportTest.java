/*
 * Checks the supports that the application start puts into CoreSupport, and how sign-in fills
 * them. It first asserts the application, web and bridge supports are the expected instances. Then
 * it signs in against a local shop server. The account and shop supports report logged out and
 * shop id 0 before sign-in. Afterwards they report the seeded shop and admin account. The server
 * is started once for the class and stopped after all tests.
 */
package com.youzan.mobile.support.wsc.impl;

import static com.dornevik.kdt.SignedInShop.PHONE;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.startServer;
import static com.dornevik.kdt.SignedInShop.stopServer;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.app.IApplicationSupport;
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport;
import com.youzan.mobile.support.impl.web.jsbridge.JsBridgeSupportImpl;
import com.youzan.mobile.support.impl.web.web.WebSupportImpl;
import com.youzan.mobile.support.wsc.account.IAccountSupport;
import com.youzan.mobile.support.wsc.shop.IShopSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalShopServer;

/**
 * The supports that the application's start registers (YouzanSupport.initWSC and initAccount), and
 * the session and shop state that sign-in and the shop choice leave in them.
 */
@RunWith(RobolectricTestRunner.class)
public class YouzanSupportTest {
    /**
     * Shared by all tests of the class; started before the first and stopped after the last.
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
    public void theStartRegistersTheSupportsThatSignInAndTheShopChoiceFill() {
        assertSame(RuntimeEnvironment.getApplication(), CoreSupport.getSupport(IApplicationSupport.class).getApplication());
        assertSame(WebSupportImpl.INSTANCE, CoreSupport.getSupport(IWebSupport.class));
        assertSame(JsBridgeSupportImpl.INSTANCE, CoreSupport.getSupport(IJsBridgeSupport.class));
        IAccountSupport account = CoreSupport.getSupport(IAccountSupport.class);
        IShopSupport shop = CoreSupport.getSupport(IShopSupport.class);
        // The starting state: no session, and 0 as the shop id when no shop is chosen.
        assertFalse(account.isLogin());
        assertEquals(0L, shop.getShopId());

        signIn(server);

        assertTrue(account.isLogin());
        assertNotNull(account.getAccessToken());
        // The seeded shop's id, which both the shop support and ShopManager must report.
        assertEquals(30001L, shop.getShopId());
        assertEquals(30001L, ShopManager.getKdtId());
        // the shop chooser stores the admin account's detail for the session
        waitFor(() -> "20001".equals(account.getAccountId()));
        assertEquals(20001L, AccountsManager.getAdminId());
        // The display name comes from the server's seeded admin account.
        assertEquals("Lin Wei", account.getAccountName());
        assertEquals(PHONE, AccountsManager.getAccount());
    }
}
