package com.youzan.mobile.router.dispatch;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.business.settings.ui.SettingsActivity;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import localserver.LocalShopServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The router's rewrite rules, which the start registers in the config centre and the server's
 * config package holds: a navigation to the web address of a rule lands on the app's screen; an
 * address that no rule matches is not rewritten (no screen of the app takes a web address).
 */
@RunWith(RobolectricTestRunner.class)
public class RouterRulesTest {
    private static final String RULED = "https://h5.shop.example/v2/settings";
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void aRuledWebAddressOpensItsScreenAndAnotherOpensAsBefore() {
        signIn(server);
        TabMainActivity main = open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class));
        // the rules come with the config package, fetched when the app came to the front
        waitFor(() -> ZanRouterDispatchAPI.canDispatch(RULED));

        assertTrue(ZanURLRouter.from(main).url(RULED).navigate());
        Intent opened = next();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("wsc://settings", opened.getDataString());

        assertFalse(ZanURLRouter.from(main).url(RULED + "/more").navigate());
        assertNull(peekNext());
    }
}
