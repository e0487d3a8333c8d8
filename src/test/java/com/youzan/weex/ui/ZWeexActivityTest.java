package com.youzan.weex.ui;

import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.medium.module.weex.WSCWeexManager;

import localserver.LocalShopServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A shop's Weex page through wsc://weex: choosing the shop fetches the shop service's page list
 * from the server, and the page's script comes from the address the list gives (md5 checked);
 * then the Weex engine (no JS engine here) reports that it can't render. A page that the list
 * lacks finds no config.
 */
@RunWith(RobolectricTestRunner.class)
public class ZWeexActivityTest {
    private static final String PAGE = "https://weex.shop.example/mobile/ebiz-weex/market-functions.html?from=app";
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.dornevik.kdt.SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        com.dornevik.kdt.SignedInShop.stopServer(server);
    }

    @Test
    public void aListedPageLoadsItsScriptAndAnUnlistedOneHasNoConfig() {
        signIn(server);
        waitFor(() -> WSCWeexManager.isWeexUrl(PAGE));
        assertEquals(WSCWeexManager.WSC_APP_ID, WSCWeexManager.resolveServiceAppId(PAGE));

        TextView message = openLink("wsc://weex?url=" + Uri.encode(PAGE), ZWeexActivity.class)
                .findViewById(R.id.zw_weex_message);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        // -3: the script was downloaded and handed to the engine, which can't run it here
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("页面加载失败（-3）"));

        TextView other = openLink("wsc://weex?url=" + Uri.encode("https://weex.shop.example/mobile/ebiz-weex/unknown.html"),
                ZWeexActivity.class).findViewById(R.id.zw_weex_message);
        waitFor(() -> other.getVisibility() == View.VISIBLE);
        assertEquals("页面加载失败（-2）：can not locate config", other.getText().toString());
    }
}
