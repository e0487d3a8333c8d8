package com.youzan.mobile.config;

import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonArray;
import com.youzan.mobile.biz.common.module.edit.GoodsEditUtils;

import localserver.LocalShopServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config centre as the app's start sets it going: the goods config package, registered and
 * refreshed at start, comes from the server (client token, then the package with its version) and
 * decides the goods editor; a later refresh at the same version keeps what the app holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigCenterTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the IM socket's fixed port may still be held by another run on this machine
        for (int i = 0; ; i++) {
            try {
                server = com.dornevik.kdt.SignedInShop.startServer();
                return;
            } catch (java.net.BindException e) {
                if (i > 300) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        com.dornevik.kdt.SignedInShop.stopServer(server);
    }

    @Test
    public void theStartFetchesTheGoodsPackageAndARefreshAtItsVersionKeepsIt() {
        signIn(server);
        ConfigCenter config = ConfigCenter.getInstance();
        waitFor(() -> config.getJsonArray("com.youzan.goods", "newGoodsEditBlackKdtIds") != null);
        JsonArray blackList = config.getJsonArray("com.youzan.goods", "newGoodsEditBlackKdtIds");
        assertEquals("30001", blackList.get(0).getAsString());
        assertEquals("0", config.getString("com.youzan.goods", "closeNewGoodsEdit", "?"));
        // the package turns the new goods editor on, but its blacklist names this shop
        assertFalse(GoodsEditUtils.INSTANCE.isNewGoodsEditEnabled());

        // the app now sends the version it holds; the server has nothing newer
        int fetched = fetches("com.youzan.goods");
        config.refresh("com.youzan.goods");
        waitFor(() -> fetches("com.youzan.goods") == fetched + 1);
        com.dornevik.kdt.SignedInShop.idle();
        assertEquals("[\"30001\", \"30002\", \"30005\"]", config.getElement("com.youzan.goods", "newGoodsEditBlackKdtIds").getAsString());
        assertEquals("1", config.getString("com.youzan.goods", "openD", "?"));
    }

    /** How many times the server answered the package (its base part's handler counts them). */
    private static int fetches(String configKey) {
        try {
            java.lang.reflect.Field f = LocalShopServer.class.getDeclaredField("base");
            f.setAccessible(true);
            Object base = f.get(server);
            java.lang.reflect.Method m = base.getClass().getDeclaredMethod("configFetches", String.class);
            m.setAccessible(true);
            return (Integer) m.invoke(base, configKey);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
